package com.norvalio.smkpro.activities.registration;

import R6.w_2;

import T.P0_2;

import V.k_2;
import V.n_2;

import f7.p_2;

final class TitleTextLambda extends p_2 implements e7.p_2 {
    public static final TitleTextLambda INSTANCE = new TitleTextLambda();

    TitleTextLambda() {
        super(2);
    }

    public final void Content(k_2 composer, int changed) {
        // 0xb keeps bits 0, 1 and 3. The body is skipped through composer.C() only when exactly
        // bit 1 (value 2) remains and composer.v() is true.
        if ((changed & 0xb) == 2 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(9986011, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-1.<anonymous> (RegistrationActivity.kt:51)");
        }
        // 131070 sets bits 1 to 16, so only position 0, the text, is marked as supplied.
        P0_2.b(F0.e_2.a(2131952768, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
        if (n_2.I()) {
            n_2.T();
        }
    }

    @Override
    public Object p(Object obj, Object obj2) {
        Content((k_2) obj, ((Number) obj2).intValue());
        return w_2.a;
    }
}
