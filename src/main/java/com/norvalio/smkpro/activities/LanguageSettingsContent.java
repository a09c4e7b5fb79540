package com.norvalio.smkpro.activities;

import F0.e_2;

import R6.w_2;

import V.k_2;
import V.n_2;

import android.content.Context;

import f7.p_2;

import java.util.Map;

import app.prefs.j_2;

/**
 * Language list stored under keyboard_languageset. Closing it runs CloseAction, which finishes the
 * activity.
 */
final class LanguageSettingsContent extends p_2 implements e7.p_2 {
    final SelectLanguageActivity activity;
    final Context context;

    LanguageSettingsContent(Context context, SelectLanguageActivity activity) {
        super(2);
        this.context = context;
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
            // Key -355348360 matches the group registered for this lambda in
            // SelectLanguageContent.
            n_2.U(-355348360, i, -1, "com.norvalio.smkpro.activities.SelectLanguageActivity.onCreate.<anonymous>.<anonymous>.<anonymous> (SelectLanguageActivity.kt:38)");
        }
        String title = e_2.a(2131952247, composer, 6);
        // Both the language map and the current selection come from the context captured in
        // SelectLanguageContent.
        Map<String, String> languages = f6.a_2.g(this.context);
        j_2.a("keyboard_languageset", title, null, null, f6.a_2.d(this.context), null, 0L, 0L, false, false, true, new CloseAction(this.activity), languages, composer, 805339142, 518, 492);
        if (n_2.I()) {
            n_2.T();
        }
    }
}
