/*
 * A scope-less body that, unless skipped, passes P0_2.b the string that F0.e_2.a returns for
 * 2131952670 and leaves all other arguments empty or zero. It is registered as lambda13 under key
 * -607020406.
 */
package app.about;

import R6.w_2;

import T.P0_2;

import V.k_2;
import V.n_2;

import f7.p_2;

final class AboutLambda13 extends p_2 implements e7.p_2 {
    public static final AboutLambda13 INSTANCE = new AboutLambda13();

    AboutLambda13() {
        // The 2 passed up matches the two parameters that p receives.
        super(2);
    }

    public final void invoke(k_2 $composer, int $changed) {
        // Skip when nothing changed and the composer allows skipping
        if ((($changed & 0xb) ^ 2) == 0 && $composer.v()) {
            $composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(-607020406, $changed, -1, "com.norvalio.smkpro.presentation.about.ComposableSingletons$AboutScreenKt.lambda-13.<anonymous> (AboutScreen.kt:313)");
        }
        P0_2.b(F0.e_2.a(2131952670, $composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 0, 0, 131070);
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
