package com.norvalio.smkpro.presentation.iap;

/**
 * Expected type of the object from generatedComponent(); BaseIapActivity.inject casts to it.
 */
public interface ActivityInjector {
    void injectIapRemoteActivity(IapRemoteActivity activity);
}
