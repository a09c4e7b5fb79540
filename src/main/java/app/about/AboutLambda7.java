/*
 * Draws the AboutLambda1 element again, calling K_2.a with a modifier from a_5 and h_2.l(24), and
 * is registered under key 1793927297 as lambda7. Because it holds no fields, the single INSTANCE
 * serves every call.
 */
package app.about;

import C.K_2;

import R6.w_2;

import U0.h_2;

import V.k_2;
import V.n_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

final class AboutLambda7 extends p_2 implements q_2 {
    public static final AboutLambda7 INSTANCE = new AboutLambda7();

    AboutLambda7() {
        super(3);
    }

    public final void invoke(D.b_2 $this$item, k_2 $composer, int $changed) {
        o_2.g($this$item, "$this$item");
        // Skip when nothing changed and the composer allows skipping
        if (($changed & 0x51) == 16 && $composer.v()) {
            $composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(1793927297, $changed, -1, "com.norvalio.smkpro.presentation.about.ComposableSingletons$AboutScreenKt.lambda-7.<anonymous> (AboutScreen.kt:211)");
        }
        K_2.a(androidx.compose.foundation.layout.n_2.i(androidx.compose.ui.e_2.a_5, h_2.l(24)), $composer, 6);
        if (n_2.I()) {
            n_2.T();
        }
    }

    @Override
    public Object h(Object scope, Object composer, Object changed) {
        invoke((D.b_2) scope, (k_2) composer, ((Number) changed).intValue());
        return w_2.a;
    }
}
