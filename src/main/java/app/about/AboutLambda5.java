/*
 * Draws a text line in an item scope with the string for 2131951649, a font size from w_2.f(34)
 * and a color from T_2.a.a(...).u(). Its modifier comes from k_2.m, which gets h_2.l(20) in its
 * second and fourth value slots. AboutScreenSingletons wraps it as lambda5.
 */
package app.about;

import T.P0_2;
import T.T_2;

import U0.h_2;
import U0.w_2;

import V.k_2;
import V.n_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

final class AboutLambda5 extends p_2 implements q_2 {
    public static final AboutLambda5 INSTANCE = new AboutLambda5();

    AboutLambda5() {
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
            n_2.U(46306648, $changed, -1, "com.norvalio.smkpro.presentation.about.ComposableSingletons$AboutScreenKt.lambda-5.<anonymous> (AboutScreen.kt:189)");
        }
        String text = F0.e_2.a(2131951649, $composer, 6);
        long fontSize = w_2.f(34);
        androidx.compose.ui.e_2.a_2 companion = androidx.compose.ui.e_2.a_5;
        float f = 20;
        // 131056 leaves bits 0 to 3 clear for the four given arguments: text, modifier, color and
        // size. The 5 given to k_2.m sets bits 0 and 2, the positions of its two 0.0f values.
        P0_2.b(text, androidx.compose.foundation.layout.k_2.m(companion, 0.0f, h_2.l(f), 0.0f, h_2.l(f), 5, null), T_2.a.a($composer, T_2.b).u(), fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 3120, 0, 131056);
        if (n_2.I()) {
            n_2.T();
        }
    }

    @Override
    public Object h(Object scope, Object composer, Object changed) {
        invoke((D.b_2) scope, (k_2) composer, ((Number) changed).intValue());
        // Written as R6.w_2 because U0.w_2 is imported here under the same simple name.
        return R6.w_2.a;
    }
}
