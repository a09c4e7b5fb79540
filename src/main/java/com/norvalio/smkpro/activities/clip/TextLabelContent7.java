package com.norvalio.smkpro.activities.clip;

import R6.w_2;

import T.P0_2;

import V.k_2;
import V.n_2;

import f7.p_2;

/**
 * Text label with no state, so one shared instance serves every use. The text comes from a string
 * resource.
 */
final class TextLabelContent7 extends p_2 implements e7.p_2 {
    public static final TextLabelContent7 instance = new TextLabelContent7();

    TextLabelContent7() {
        super(2);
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
            // Key 1858113227 matches textLabelContent7 in ManageClipboardComposables. n_2.U and
            // n_2.T share one n_2.I() check.
            n_2.U(1858113227, i, -1, "com.norvalio.smkpro.activities.clip.ComposableSingletons$ManageClipboardItemsActivityKt.lambda-7.<anonymous> (ManageClipboardItemsActivity.kt:210)");
        }
        P0_2.b(F0.e_2.a(2131951821, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
        if (n_2.I()) {
            n_2.T();
        }
    }
}
