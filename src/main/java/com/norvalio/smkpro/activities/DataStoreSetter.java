/*
 * Static setter for the activity's public dataStore field; until it runs, getDataStore throws.
 */
package com.norvalio.smkpro.activities;

import androidx.datastore.preferences.core.Preferences;

import androidx.datastore.core.DataStore;

public final class DataStoreSetter {
    public static void setDataStore(SelectLanguageActivity activity, DataStore<Preferences> dataStore) {
        activity.dataStore = dataStore;
    }
}
