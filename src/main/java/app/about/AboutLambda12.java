/*
 * A body with no receiver scope, so it takes only the composer and $changed, and its constructor
 * passes 2. Unless skipped, it passes P0_2.b the string that F0.e_2.a returns for 2131952682.
 * AboutScreenSingletons wraps it as lambda12.
 */
package app.about;

import R6.w_2;

import T.P0_2;

import V.k_2;
import V.n_2;

import f7.p_2;

/**
 * f7.p_2 is imported, so the interface with the same simple name is written out as e7.p_2.
 */
final class AboutLambda12 extends p_2 implements e7.p_2 {
    public static final AboutLambda12 INSTANCE = new AboutLambda12();

    AboutLambda12() {
        super(2);
    }

    public final void invoke(k_2 $composer, int $changed) {
        // Skip when nothing changed and the composer allows skipping
        if ((($changed & 0xb) ^ 2) == 0 && $composer.v()) {
            $composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(868899183, $changed, -1, "com.norvalio.smkpro.presentation.about.ComposableSingletons$AboutScreenKt.lambda-12.<anonymous> (AboutScreen.kt:307)");
        }
        P0_2.b(F0.e_2.a(2131952682, $composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 0, 0, 131070);
        if (n_2.I()) {
            n_2.T();
        }
    }

    @Override
    public Object p(Object composer, Object changed) {
        invoke((k_2) composer, ((Number) changed).intValue());
        return w_2.a;
    }
}
