/*
 * Zero-argument function that returns the activity's DataStore through getDataStore at the moment
 * it is invoked. It therefore throws if the field has not been assigned by then.
 */
package com.norvalio.smkpro.activities;

import androidx.datastore.preferences.core.Preferences;

import kotlin.jvm.internal.Lambda;

import androidx.datastore.core.DataStore;

final class DataStoreProvider extends Lambda<DataStore<Preferences>> implements kotlin.jvm.functions.Function0<DataStore<Preferences>> {
    final SelectLanguageActivity activity;

    DataStoreProvider(SelectLanguageActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final DataStore<Preferences> invoke() {
        return this.activity.getDataStore();
    }
}
