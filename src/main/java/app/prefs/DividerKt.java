package app.prefs;

import R6.w_2;

import T.T_2;

import V.E0_2;
import V.O0_2;

import n0.o0_2;

public final class DividerKt {

    /**
     * Bits of defaultsMask pick defaults: 1 modifier (e_2.a_5), 2 color, 4 thickness
     * (U0.h_2.l(1)), 8 indent (U0.h_2.l(0)). changed holds one 3-bit slot per argument starting at
     * bit 1; bit 0 is set only by the restart call.
     */
    public static final void Divider(final androidx.compose.ui.e_2 modifier,
                                     final long color,
                                     final float thickness,
                                     final float indent,
                                     V.k_2 composer,
                                     final int changed,
                                     final int defaultsMask) {
        int i;
        androidx.compose.ui.e_2 modifierLocal;
        long colorLocal = color;
        float thicknessLocal;
        float indentLocal;

        V.k_2 composerLocal = composer.s(-1366428197);
        int defaultModifier = defaultsMask & 1;
        if (defaultModifier != 0) {
            i = changed | 6;
            modifierLocal = modifier;
        } else if ((changed & 14) == 0) {
            i = changed | (composerLocal.R(modifier) ? 4 : 2);
            modifierLocal = modifier;
        } else {
            modifierLocal = modifier;
            i = changed;
        }

        if ((changed & 112) == 0) {
            // A defaulted color records slot value 1 (16) without asking the composer, because the
            // caller's color is not used.
            i |= ((defaultsMask & 2) == 0 && composerLocal.k(color)) ? 32 : 16;
        }

        if ((defaultsMask & 4) != 0) {
            i |= 384;
            thicknessLocal = thickness;
        } else if ((changed & 896) == 0) {
            i |= composerLocal.h(thickness) ? 256 : 128;
            thicknessLocal = thickness;
        } else {
            thicknessLocal = thickness;
        }

        if ((defaultsMask & 8) != 0) {
            i |= 3072;
            indentLocal = indent;
        } else if ((changed & 7168) == 0) {
            i |= composerLocal.h(indent) ? 2048 : 1024;
            indentLocal = indent;
        } else {
            indentLocal = indent;
        }

        // 5851 keeps bit 0 and the 1 and 4 bits of each of the four slots; 1170 needs every slot
        // at 1 or 3 and bit 0 clear. A slot is 3 when defaulted, 1 when the composer check
        // returned false, and 2 (which blocks skipping) when it returned true.
        if ((i & 5851) == 1170 && composerLocal.v()) {
            composerLocal.C();
        } else {
            composerLocal.r();
            // Defaults were already resolved by an earlier composition
            if ((changed & 1) != 0 && !composerLocal.G()) {
                composerLocal.C();
                // Clears the color slot (mask 112), because the color came from the default and
                // not from the caller.
                if ((defaultsMask & 2) != 0) {
                    i &= -113;
                }
            } else {
                if (defaultModifier != 0) {
                    modifierLocal = androidx.compose.ui.e_2.a_5;
                }
                long resolvedColor;
                if ((defaultsMask & 2) != 0) {
                    // The default color is the T_2 value passed to o0_2.q with 0.12f.
                    resolvedColor = o0_2.q(T_2.a.a(composerLocal, T_2.b).B(), 0.12f, 0.0f, 0.0f, 0.0f, 14, null);
                    i &= -113;
                } else {
                    resolvedColor = colorLocal;
                }
                thicknessLocal = ((defaultsMask & 4) != 0) ? U0.h_2.l(1) : thicknessLocal;
                indentLocal = ((defaultsMask & 8) != 0) ? U0.h_2.l(0) : indentLocal;
                colorLocal = resolvedColor;
            }

            composerLocal.Q();
            if (V.n_2.I()) {
                V.n_2.U(-1366428197, i, -1, "com.example.smkpro.presentation.settings.common.Divider (Divider.kt:23)");
            }

            // The indent is applied after the caller's modifier, as the first and third floats of
            // k_2.m.
            androidx.compose.ui.e_2 modifier2 = modifierLocal.e(androidx.compose.foundation.layout.k_2.m(androidx.compose.ui.e_2.a_5, indentLocal, 0.0f, indentLocal, 0.0f, 10, null));
            androidx.compose.ui.e_2 fillH = androidx.compose.foundation.layout.n_2.h(modifier2, 0.0f, 1, null);
            androidx.compose.ui.e_2 fill = androidx.compose.foundation.layout.n_2.i(fillH, thicknessLocal);
            androidx.compose.foundation.layout.b_2.a(androidx.compose.foundation.c_2.b(fill, colorLocal, null, 2, null), composerLocal, 0);
            if (V.n_2.I()) {
                V.n_2.T();
            }
        }

        O0_2 endRestart = composerLocal.A();
        if (endRestart != null) {
            // Recomposition re-invokes with the resolved arguments
            final androidx.compose.ui.e_2 modifierUsed = modifierLocal;
            final long colorUsed = colorLocal;
            final float thicknessUsed = thicknessLocal;
            final float indentUsed = indentLocal;
            class DividerContent extends f7.p_2 implements e7.p_2 {
                DividerContent() {
                    super(2);
                }

                public final void a(V.k_2 composer, int i) {
                    // changed | 1 sets bit 0, so the re-run takes the resolved-defaults branch;
                    // defaultsMask is passed unchanged.
                    DividerKt.Divider(modifierUsed, colorUsed, thicknessUsed, indentUsed, composer, E0_2.a(changed | 1), defaultsMask);
                }

                @Override
                public Object p(Object p1, Object p2) {
                    a((V.k_2) p1, ((Number) p2).intValue());
                    return w_2.a;
                }
            }
            endRestart.a(new DividerContent());
        }
    }
}
