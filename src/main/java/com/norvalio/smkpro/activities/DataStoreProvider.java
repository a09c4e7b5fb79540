package com.norvalio.smkpro.activities;

import D1.f_2;

import f7.p_2;

import z1.g_2;

/**
 * Zero-argument supplier that re-reads getDataStore on every call, so a store assigned later is
 * still seen.
 */
final class DataStoreProvider extends p_2<g_2<f_2>> implements e7.a_2<g_2<f_2>> {
    final SelectLanguageActivity activity;

    DataStoreProvider(SelectLanguageActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final g_2<f_2> d() {
        return this.activity.getDataStore();
    }
}
