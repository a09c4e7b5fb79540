package com.norvalio.smkpro.activities.registration;

import A0.G_2;

import C0.g_2;

import R6.w_2;

import U0.h_2;

import V.Q0_2;
import V.i_2;
import V.k_2;
import V.n_2;
import V.u1_2;
import V.v_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

final class ImageItemLambda extends p_2 implements q_2 {
    public static final ImageItemLambda INSTANCE = new ImageItemLambda();

    ImageItemLambda() {
        super(3);
    }

    public final void Content(D.b_2 item, k_2 composer, int changed) {
        o_2.g(item, "$this$item");
        if ((changed & 0x51) == 16 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(609330348, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-4.<anonymous> (RegistrationActivity.kt:98)");
        }
        androidx.compose.ui.e_2.a_2 modifierCompanion = androidx.compose.ui.e_2.a_5;
        androidx.compose.ui.e_2 modifier = androidx.compose.foundation.layout.n_2.i(androidx.compose.foundation.layout.n_2.h(modifierCompanion, 0.0f, 1, null), h_2.l(80));
        // Inlined box layout holding the banner image
        composer.f(733328855);
        G_2 measurePolicy = androidx.compose.foundation.layout.b_2.g(h0.c_2.a.l(), false, composer, 0);
        // The openings are f(733328855), this f, u() and f(2058660585). They close in reverse
        // order as O, P, O, O at the end, so any added call must stay inside that nesting.
        composer.f(-1323940314);
        int compositeKeyHash = i_2.a(composer, 0);
        v_2 localMap = composer.F();
        g_2.a_2 nodeCompanion = g_2.a_5;
        e7.a_2<g_2> constructor = nodeCompanion.a();
        q_2<Q0_2<g_2>, k_2, Integer, w_2> skippableUpdate = A0.w_2.c(modifier);
        if (composer.y() == null) {
            i_2.c();
        }
        composer.u();
        if (composer.p()) {
            composer.S(constructor);
        } else {
            composer.H();
        }
        k_2 updater = u1_2.a(composer);
        u1_2.c(updater, measurePolicy, nodeCompanion.e());
        u1_2.c(updater, localMap, nodeCompanion.g());
        e7.p_2 setCompositeKeyHash = nodeCompanion.b();
        // J and n run only when updater.p() is true or the stored value differs from
        // compositeKeyHash, so an unchanged hash skips both.
        if (updater.p() || !o_2.b(updater.g(), compositeKeyHash)) {
            updater.J(compositeKeyHash);
            updater.n(compositeKeyHash, setCompositeKeyHash);
        }
        skippableUpdate.h(Q0_2.a(Q0_2.b(composer)), composer, 0);
        composer.f(2058660585);
        androidx.compose.foundation.layout.d_2 boxScope = androidx.compose.foundation.layout.d_2.a;
        // 120 sets bits 3 to 6, which marks the null, null, 0.0f and null as placeholders.
        // Painter, description and modifier at positions 0 to 2 are supplied.
        y.v_2.a(F0.c_2.d(2131231178, composer, 6), "Image description", androidx.compose.foundation.layout.n_2.f(modifierCompanion, 0.0f, 1, null), null, null, 0.0f, null, composer, 440, 120);
        composer.O();
        composer.P();
        composer.O();
        composer.O();
        if (n_2.I()) {
            n_2.T();
        }
    }

    @Override
    public Object h(Object obj, Object obj2, Object obj3) {
        Content((D.b_2) obj, (k_2) obj2, ((Number) obj3).intValue());
        return w_2.a;
    }
}
