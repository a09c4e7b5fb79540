/*
 * Supplies content for a scope of type H_2. Unless skipped, it passes P0_2.b only the string that
 * F0.e_2.a returns for 2131952925 and leaves every other argument empty or zero.
 * AboutScreenSingletons wraps the stateless INSTANCE as lambda10.
 */
package app.about;

import C.H_2;

import R6.w_2;

import T.P0_2;

import V.k_2;
import V.n_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

final class AboutLambda10 extends p_2 implements q_2 {
    public static final AboutLambda10 INSTANCE = new AboutLambda10();

    AboutLambda10() {
        super(3);
    }

    public final void invoke(H_2 $this$TextButton, k_2 $composer, int $changed) {
        o_2.g($this$TextButton, "$this$TextButton");
        // Skip when nothing changed and the composer allows skipping
        if (($changed & 0x51) == 16 && $composer.v()) {
            $composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(-1753677464, $changed, -1, "com.norvalio.smkpro.presentation.about.ComposableSingletons$AboutScreenKt.lambda-10.<anonymous> (AboutScreen.kt:340)");
        }
        // 131070 is 0x1FFFE, so bit 0 is clear and bits 1 to 16 are set. This lines up with text
        // being the only one of the first seventeen arguments that is given.
        P0_2.b(F0.e_2.a(2131952925, $composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 0, 0, 131070);
        if (n_2.I()) {
            n_2.T();
        }
    }

    @Override
    public Object h(Object scope, Object composer, Object changed) {
        invoke((H_2) scope, (k_2) composer, ((Number) changed).intValue());
        return w_2.a;
    }
}
