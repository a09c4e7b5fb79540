package com.norvalio.smkpro.activities.clip;

import C.H_2;

import R6.w_2;

import T.P0_2;

import V.k_2;
import V.n_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

/**
 * Confirm button text as a three-argument lambda taking an H_2 receiver, the composer and flags.
 * One shared instance.
 */
final class ConfirmButtonContent extends p_2 implements q_2 {
    public static final ConfirmButtonContent instance = new ConfirmButtonContent();

    ConfirmButtonContent() {
        super(3);
    }

    @Override
    public Object h(Object obj, Object obj2, Object obj3) {
        render((H_2) obj, (k_2) obj2, ((Number) obj3).intValue());
        return w_2.a;
    }

    public final void render(H_2 TextButton, k_2 composer, int i) {
        o_2.g(TextButton, "$this$TextButton");
        // Skip this group only when nothing changed and the composer may skip
        if ((i & 81) != 16 || !composer.v()) {
            if (n_2.I()) {
                // Key 401659475 matches confirmTextButtonContent in ManageClipboardComposables, so
                // change both together.
                n_2.U(401659475, i, -1, "com.norvalio.smkpro.activities.clip.ComposableSingletons$ManageClipboardItemsActivityKt.lambda-4.<anonymous> (ManageClipboardItemsActivity.kt:203)");
            }
            // The text comes from a string resource looked up through the composer, not from a
            // literal.
            P0_2.b(F0.e_2.a(2131952617, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            if (n_2.I()) {
                n_2.T();
            }
        } else {
            composer.C();
        }
    }
}
