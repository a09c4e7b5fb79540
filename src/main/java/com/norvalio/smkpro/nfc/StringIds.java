/*
 * Gathers Android string resource ids as package-private constants, so classes in this package can
 * reach them without importing R.
 */
package com.norvalio.smkpro.nfc;

import com.norvalio.smkpro.R;

/**
 * Texts of the NFC availability dialogs that NfcForegroundHelper shows.
 */
final class StringIds {
    static final int nfcNotSupportedMessage = R.string.nfc_not_supported_message;
    static final int nfcDisabledTitle = R.string.nfc_disabled_title;
    static final int nfcDisabledMessage = R.string.nfc_disabled_message;
    static final int openSettingsLabel = R.string.nfc_open_settings;
    static final int dismissLabel = R.string.nfc_dismiss;

    /**
     * The private constructor keeps the class from being instantiated; it only holds constants.
     */
    private StringIds() {
    }
}
