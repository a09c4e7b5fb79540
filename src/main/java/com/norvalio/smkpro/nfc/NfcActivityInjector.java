/*
 * Component contract that injects dependencies into an NFC activity.
 */
package com.norvalio.smkpro.nfc;

public interface NfcActivityInjector {

    void injectActivity(NFCActivity activity);

}
