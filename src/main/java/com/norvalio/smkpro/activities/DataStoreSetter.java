package com.norvalio.smkpro.activities;

import D1.f_2;

import z1.g_2;

public final class DataStoreSetter {
    /**
     * Assigns the field getDataStore reads. Call it before the language content renders.
     */
    public static void setDataStore(SelectLanguageActivity activity, g_2<f_2> dataStore) {
        activity.dataStore = dataStore;
    }
}
