package com.norvalio.smkpro.presentation.iap;

import R6.w_2;

import U0.h_2;

import V.k_2;
import V.n_2;

import f7.p_2;

/**
 * Key -1608453911 must match the d0.c_2.b call in IapRemoteActivity and the n_2.U call below.
 */
final class IapRemoteContent extends p_2 implements e7.p_2 {
    final IapRemoteActivity activity;

    IapRemoteContent(IapRemoteActivity activity) {
        super(2);
        this.activity = activity;
    }

    public final void render(k_2 composer, int i) {
        if ((i & 11) == 2 && composer.v()) {
            composer.C();
            return;
        }

        if (n_2.I()) {
            n_2.U(-1608453911, i, -1, "com.norvalio.smkpro.presentation.iap.IapRemoteActivity.onCreate.<anonymous>.<anonymous> (IapRemoteActivity.kt:21)");
        }

        // The activity goes to PurchaseScreen as its third argument, with padding built from 16.
        IAPScreenNewKt.PurchaseScreen(null, androidx.compose.foundation.layout.k_2.a(h_2.l(16)), this.activity, null, composer, 54, 8);
        if (n_2.I()) {
            n_2.T();
        }

    }

    @Override
    public Object p(Object composer, Object changed) {
        this.render((k_2) composer, ((Number) changed).intValue());
        return w_2.a;
    }
}
