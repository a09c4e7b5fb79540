package com.norvalio.smkpro.services;

import app.pref.DataStoreRepository;
import iap.store.IapDataStoreRepository;

/**
 * Sets the {@code @Inject} fields of {@link SmkProKeyboardIME}; called by the service component.
 */
public final class ImeInjector {
    private ImeInjector() {
    }

    public static void injectDataStoreRepository(SmkProKeyboardIME instance, DataStoreRepository dataStore) {
        instance.prefDataStore = dataStore;
    }

    public static void injectIapDataStore(SmkProKeyboardIME instance, IapDataStoreRepository iapDataStore) {
        instance.iapDataStore = iapDataStore;
    }
}
