package com.norvalio.smkpro.presentation.iap;

import R6.w_2;

import V.k_2;
import V.n_2;

import android.os.Bundle;

import f7.p_2;

import theme.ThemeKt;

public final class IapRemoteActivity extends BaseIapActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Key -107794405 must match both the n_2.U call in render and the d0.c_2.c call in
        // onCreate.
        final class OnCreateContent extends p_2 implements e7.p_2 {
            OnCreateContent() {
                super(2);
            }

            public final void render(k_2 composer, int i) {
                // Mask 11 keeps bits 1, 2 and 8. A result of 2 means only bit 2 is set, and if
                // composer.v() also holds, the body is skipped after composer.C().
                if ((i & 11) == 2 && composer.v()) {
                    composer.C();
                    return;
                }

                if (n_2.I()) {
                    n_2.U(-107794405, i, -1, "com.norvalio.smkpro.presentation.iap.IapRemoteActivity.onCreate.<anonymous> (IapRemoteActivity.kt:20)");
                }

                ThemeKt.AppTheme(false, false, (e7.p_2) d0.c_2.b(composer, -1608453911, true, new IapRemoteContent(IapRemoteActivity.this)), composer, 384, 3);
                if (n_2.I()) {
                    n_2.T();
                }

            }

            @Override
            public Object p(Object composer, Object changed) {
                render((k_2) composer, ((Number) changed).intValue());
                return w_2.a;
            }
        }

        // Runs BaseIapActivity.onCreate, and with it injectIfNeeded, before any content is set.
        super.onCreate(savedInstanceState);
        this.getIntent().getStringExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA");
        c.e_2.b(this, null, d0.c_2.c(-107794405, true, new OnCreateContent()), 1, null);
    }
}
