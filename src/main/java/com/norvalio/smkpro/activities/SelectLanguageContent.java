package com.norvalio.smkpro.activities;

import R6.w_2;

import V.k_2;
import V.n_2;
import V.u_2;

import android.content.Context;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import f7.p_2;

import app.prefs.o_2;

/**
 * Inner content of SelectLanguageActivity, registered under key -1443156680. render passes that
 * same key to n_2.U.
 */
final class SelectLanguageContent extends p_2 implements e7.p_2 {
    final SelectLanguageActivity activity;

    SelectLanguageContent(SelectLanguageActivity activity) {
        super(2);
        this.activity = activity;
    }

    @Override
    public Object p(Object obj, Object obj2) {
        render((k_2) obj, ((Number) obj2).intValue());
        return w_2.a;
    }

    public final void render(k_2 composer, int i) {
        // Nothing changed and the composer may skip this group
        if ((i & 11) == 2 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(-1443156680, i, -1, "com.norvalio.smkpro.activities.SelectLanguageActivity.onCreate.<anonymous>.<anonymous> (SelectLanguageActivity.kt:34)");
        }
        // DataStoreProvider defers the getDataStore call until it is invoked, so nothing is read
        // here.
        o_2.c(u_2.e(new DataStoreProvider(this.activity)));
        // Context comes from the composition, not from the activity, and is handed on to
        // LanguageSettingsContent.
        Context context = composer.o(AndroidCompositionLocals_androidKt.g());
        u_2.a(o_2.b().c(this.activity.getDataStore()), (e7.p_2) d0.c_2.b(composer, -355348360, true, new LanguageSettingsContent(context, this.activity)), composer, 56);
        if (n_2.I()) {
            n_2.T();
        }
    }
}
