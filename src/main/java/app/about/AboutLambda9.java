/*
 * Repeats AboutLambda4's body: the text for 2131952931 with the same n_2.h then n_2.y modifier,
 * j_2 alignment and the theme's c(...).l(), all passed to P0_2.b. Only its key -698904129, which
 * it shares with lambda9 in AboutScreenSingletons, differs.
 */
package app.about;

import R6.w_2;

import T.P0_2;
import T.T_2;

import T0.j_2;

import V.k_2;
import V.n_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

final class AboutLambda9 extends p_2 implements q_2 {
    public static final AboutLambda9 INSTANCE = new AboutLambda9();

    AboutLambda9() {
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
            // The key passed here must equal the one used for lambda9 in AboutScreenSingletons;
            // the two appear nowhere else together.
            n_2.U(-698904129, $changed, -1, "com.norvalio.smkpro.presentation.about.ComposableSingletons$AboutScreenKt.lambda-9.<anonymous> (AboutScreen.kt:224)");
        }
        String text = F0.e_2.a(2131952931, $composer, 6);
        int textAlign = j_2.b.a();
        androidx.compose.ui.e_2.a_2 companion = androidx.compose.ui.e_2.a_5;
        androidx.compose.ui.e_2 modifier = androidx.compose.foundation.layout.n_2.y(androidx.compose.foundation.layout.n_2.h(companion, 0.0f, 1, null), null, false, 3, null);
        T_2 theme = T_2.a;
        int i = T_2.b;
        // l() rather than j() is the only difference from AboutLambda8's call. The mask 65020
        // keeps the same four clear bits, 0, 1, 9 and 16.
        P0_2.b(text, modifier, 0L, 0L, null, null, null, 0L, null, j_2.h(textAlign), 0L, 0, false, 0, 0, null, theme.c($composer, i).l(), $composer, 48, 0, 65020);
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
