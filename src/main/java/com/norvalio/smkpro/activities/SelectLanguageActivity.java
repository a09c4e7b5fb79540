package com.norvalio.smkpro.activities;

import R6.w_2;

import V.k_2;
import V.n_2;

import android.os.Bundle;

import f7.o_2;
import f7.p_2;

import z1.g_2;

/**
 * Shows the language setting screen. dataStore has to be assigned through DataStoreSetter before
 * the content first renders and reads it.
 */
public final class SelectLanguageActivity extends ComponentBaseActivity {
    public g_2<D1.f_2> dataStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Root content: the language settings wrapped in the app theme
        final class ThemedContent extends p_2 implements e7.p_2 {
            ThemedContent() {
                // Arity two: the lambda takes the composer and the changed-flags int that render
                // receives.
                super(2);
            }

            public final void render(k_2 composer, int changed) {
                // Nothing changed and the composer may skip this group
                if ((changed & 11) == 2 && composer.v()) {
                    composer.C();
                    return;
                }
                if (n_2.I()) {
                    n_2.U(1962312554, changed, -1, "com.norvalio.smkpro.activities.SelectLanguageActivity.onCreate.<anonymous> (SelectLanguageActivity.kt:33)");
                }
                w6.d_2.a(false, false, (e7.p_2) d0.c_2.b(composer, -1443156680, true, new SelectLanguageContent(SelectLanguageActivity.this)), composer, 384, 3);
                if (n_2.I()) {
                    n_2.T();
                }
            }

            @Override
            public Object p(Object obj, Object obj2) {
                render((k_2) obj, ((Number) obj2).intValue());
                return w_2.a;
            }
        }
        // Registered under key 1962312554, the same key render passes to n_2.U, so change both
        // together.
        c.e_2.b(this, null, d0.c_2.c(1962312554, true, new ThemedContent()), 1, null);
    }

    /**
     * Returns the assigned store. When the field is still null, o_2.t is called with the field
     * name instead.
     */
    public final g_2<D1.f_2> getDataStore() {
        g_2<D1.f_2> dataStore = this.dataStore;
        if (dataStore != null) {
            return dataStore;
        }
        o_2.t("dataStore");
        return null;
    }
}
