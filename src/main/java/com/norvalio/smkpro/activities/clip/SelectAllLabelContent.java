package com.norvalio.smkpro.activities.clip;

import P.i_2;

import R6.w_2;

import T.N_2;

import V.k_2;
import V.n_2;

import f7.p_2;

/**
 * Label for the select-all action. It holds no state, so one shared instance serves every use.
 */
final class SelectAllLabelContent extends p_2 implements e7.p_2 {
    public static final SelectAllLabelContent instance = new SelectAllLabelContent();

    SelectAllLabelContent() {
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
        // n_2.U and n_2.T sit behind the same n_2.I() check so they run as a pair. Key matches
        // selectAllContent.
        if (n_2.I()) {
            n_2.U(1234880805, i, -1, "com.norvalio.smkpro.activities.clip.ComposableSingletons$ManageClipboardItemsActivityKt.lambda-1.<anonymous> (ManageClipboardItemsActivity.kt:81)");
        }
        N_2.b(i_2.a(N.b_2.a_2.a), "Select All Clips", null, 0L, composer, 48, 12);
        if (n_2.I()) {
            n_2.T();
        }
    }
}
