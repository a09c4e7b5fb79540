package com.norvalio.smkpro.presentation.iap;

/**
 * Expected type of the object from i(); BaseIapActivity.inject casts to it.
 */
public interface ActivityInjector {
    void inject(IapRemoteActivity activity);
}
