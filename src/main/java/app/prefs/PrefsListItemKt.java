package app.prefs;

import I0.H_2;

import R6.w_2;

import T.P0_2;
import T.T_2;
import T.V0_2;

import V.B0_2;
import V.E0_2;
import V.O0_2;
import V.u_2;

import n0.o0_2;

public final class PrefsListItemKt {

    /**
     * Bits of defaultsMask: 1 modifier, 2 enabled (true), 4 checked (true), 8 leading, 16 trailing
     * and 32 supporting (each null), 64 titleColor (taken from T_2), 128 titleEnabled (false). Bit
     * 256 only fills title's slot; title has no default value.
     */
    public static final void PrefsListItem(final androidx.compose.ui.e_2 modifier,
                                           final boolean enabled,
                                           final boolean checked,
                                           final e7.p_2<? super V.k_2, ? super Integer, w_2> leadingContent,
                                           final e7.p_2<? super V.k_2, ? super Integer, w_2> trailingContent,
                                           final e7.p_2<? super V.k_2, ? super Integer, w_2> supportingContent,
                                           final long titleColor,
                                           final boolean titleEnabled,
                                           final e7.p_2<? super V.k_2, ? super Integer, w_2> title,
                                           V.k_2 composer,
                                           final int changed,
                                           final int defaultsMask) {
        int i;
        androidx.compose.ui.e_2 modifierLocal;
        boolean enabledLocal;
        boolean checkedLocal;
        e7.p_2 leadingLocal;
        e7.p_2 trailingLocal;
        e7.p_2 supportingLocal;
        long titleColorLocal;
        boolean titleEnabledLocal;
        f7.o_2.g(title, "text");

        V.k_2 composerLocal = composer.s(-1592451761);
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

        if ((defaultsMask & 2) != 0) {
            i |= 48;
            enabledLocal = enabled;
        } else if ((changed & 112) == 0) {
            i |= composerLocal.d(enabled) ? 32 : 16;
            enabledLocal = enabled;
        } else {
            enabledLocal = enabled;
        }

        if ((defaultsMask & 4) != 0) {
            i |= 384;
            checkedLocal = checked;
        } else if ((changed & 896) == 0) {
            i |= composerLocal.d(checked) ? 256 : 128;
            checkedLocal = checked;
        } else {
            checkedLocal = checked;
        }

        if ((defaultsMask & 8) != 0) {
            i |= 3072;
            leadingLocal = leadingContent;
        } else if ((changed & 7168) == 0) {
            i |= composerLocal.m(leadingContent) ? 2048 : 1024;
            leadingLocal = leadingContent;
        } else {
            leadingLocal = leadingContent;
        }

        if ((defaultsMask & 16) != 0) {
            i |= 24576;
            trailingLocal = trailingContent;
        } else if ((changed & 57344) == 0) {
            i |= composerLocal.m(trailingContent) ? 16384 : 8192;
            trailingLocal = trailingContent;
        } else {
            trailingLocal = trailingContent;
        }

        if ((defaultsMask & 32) != 0) {
            i |= 196608;
            supportingLocal = supportingContent;
        } else if ((changed & 458752) == 0) {
            i |= composerLocal.m(supportingContent) ? 131072 : 65536;
            supportingLocal = supportingContent;
        } else {
            supportingLocal = supportingContent;
        }

        if ((changed & 3670016) == 0) {
            // A defaulted titleColor records slot value 1 (524288) without asking the composer.
            i |= ((defaultsMask & 64) == 0 && composerLocal.k(titleColor)) ? 1048576 : 524288;
        }

        if ((defaultsMask & 128) != 0) {
            i |= 12582912;
            titleEnabledLocal = titleEnabled;
            titleColorLocal = titleColor;
        } else if ((changed & 29360128) == 0) {
            i |= composerLocal.d(titleEnabled) ? 8388608 : 4194304;
            titleEnabledLocal = titleEnabled;
            titleColorLocal = titleColor;
        } else {
            titleEnabledLocal = titleEnabled;
            titleColorLocal = titleColor;
        }

        if ((defaultsMask & 256) != 0) {
            i |= 100663296;
        } else if ((changed & 234881024) == 0) {
            i |= composerLocal.m(title) ? 67108864 : 33554432;
        }

        long colorUsed = titleColorLocal;

        // This is the same skip test as in Divider, over nine slots. 38347922 is slot value 1 in
        // each slot, and 191739611 keeps bit 0 and the 1 and 4 bits of every slot.
        if ((i & 191739611) == 38347922 && composerLocal.v()) {
            composerLocal.C();
        } else {
            composerLocal.r();
            // Defaults were already resolved by an earlier composition
            if ((changed & 1) != 0 && !composerLocal.G()) {
                composerLocal.C();
                if ((defaultsMask & 64) != 0) {
                    // Clears the titleColor slot (mask 3670016), because the color came from the
                    // default.
                    i &= -3670017;
                }
            } else {
                if (defaultModifier != 0) {
                    modifierLocal = androidx.compose.ui.e_2.a_5;
                }
                boolean enabledResolved = (defaultsMask & 2) != 0 ? true : enabledLocal;
                boolean checkedResolved = (defaultsMask & 4) != 0 ? true : checkedLocal;
                if ((defaultsMask & 8) != 0) {
                    leadingLocal = null;
                }
                if ((defaultsMask & 16) != 0) {
                    trailingLocal = null;
                }
                e7.p_2 supporting = ((defaultsMask & 32) != 0) ? null : supportingLocal;
                if ((defaultsMask & 64) != 0) {
                    titleColorLocal = T_2.a.a(composerLocal, T_2.b).u();
                    i &= -3670017;
                }
                if ((defaultsMask & 128) != 0) {
                    titleEnabledLocal = false;
                }

                enabledLocal = enabledResolved;
                checkedLocal = checkedResolved;
                supportingLocal = supporting;
                colorUsed = titleColorLocal;
            }

            composerLocal.Q();
            if (V.n_2.I()) {
                V.n_2.U(-1592451761, i, -1, "com.example.smkpro.presentation.settings.common.PrefsListItem (PrefsListItem.kt:23)");
            }

            V0_2 typography = T_2.a.c(composerLocal, T_2.b);
            // Only an item that is both disabled and checked is dimmed, and then all three alphas
            // become 0.38. Otherwise titleAlpha and trailingAlpha stay 1.0 and supportingAlpha is
            // 0.74. With default arguments enabled is true, so nothing is dimmed.
            float titleAlpha = (!enabledLocal && checkedLocal) ? 0.38f : 1.0f;
            float supportingAlpha = (!enabledLocal && checkedLocal) ? 0.38f : 0.74f;
            float trailingAlpha = (!enabledLocal && checkedLocal) ? 0.38f : 1.0f;

            // colorUsed is shared by all three texts; only the style and alpha differ.
            e7.p_2<V.k_2, Integer, w_2> styledTitle = applyTextStyle(typography.j(), colorUsed, titleAlpha, title);
            f7.o_2.d(styledTitle);
            // applyTextStyle returns null for null content, so an absent slot reaches
            // CustomListItem as null.
            e7.p_2<V.k_2, Integer, w_2> styledSupporting = applyTextStyle(typography.b(), colorUsed, supportingAlpha, trailingLocal);
            e7.p_2<V.k_2, Integer, w_2> styledTrailing = applyTextStyle(typography.b(), colorUsed, trailingAlpha, supportingLocal);

            // Flags are repacked for CustomListItem. The modifier slot (bits 1-3) stays,
            // titleEnabled moves from bits 22-24 to 4-6, and leading moves from bits 10-12 to 7-9.
            // 1572864 writes 3 into bits 19-21, and all other slots are 0.
            PrefsListItem.INSTANCE.CustomListItem(modifierLocal,
                    titleEnabledLocal,
                    leadingLocal,
                    styledSupporting,
                    styledTrailing,
                    styledTitle,
                    composerLocal,
                    (i & 14) | 1572864 | ((i >> 18) & 112) | ((i >> 3) & 896),
                    0);

            if (V.n_2.I()) {
                V.n_2.T();
            }
        }

        O0_2 endRestart = composerLocal.A();
        if (endRestart != null) {
            // Recomposition re-invokes with the resolved arguments
            final androidx.compose.ui.e_2 modifierUsed = modifierLocal;
            final boolean enabledUsed = enabledLocal;
            final boolean checkedUsed = checkedLocal;
            final e7.p_2 leadingUsed = leadingLocal;
            final e7.p_2 trailingUsed = trailingLocal;
            final e7.p_2 supportingUsed = supportingLocal;
            final long titleColorUsed = colorUsed;
            final boolean titleEnabledUsed = titleEnabledLocal;
            class PrefsListItemContent extends f7.p_2 implements e7.p_2 {
                PrefsListItemContent() {
                    super(2);
                }

                public final void a(V.k_2 composer, int i) {
                    // title is passed as the original argument, since it has no resolved copy.
                    PrefsListItemKt.PrefsListItem(modifierUsed,
                            enabledUsed,
                            checkedUsed,
                            leadingUsed,
                            trailingUsed,
                            supportingUsed,
                            titleColorUsed,
                            titleEnabledUsed,
                            title,
                            composer,
                            E0_2.a(changed | 1),
                            defaultsMask);
                }

                @Override
                public Object p(Object p1, Object p2) {
                    a((V.k_2) p1, ((Number) p2).intValue());
                    return w_2.a;
                }
            }
            endRestart.a(new PrefsListItemContent());
        }
    }

    /**
     * Returns null for null content. Otherwise it returns a composable that calls H_2.c on style
     * with o0_2.q(color, alpha) and then runs content.
     */
    private static final e7.p_2<V.k_2, Integer, w_2> applyTextStyle(H_2 style,
                                                                     long color,
                                                                     float alpha,
                                                                     final e7.p_2<? super V.k_2, ? super Integer, w_2> content) {
        if (content == null) {
            return null;
        }

        class ApplyTextStyleContent extends f7.p_2 implements e7.p_2 {
            ApplyTextStyleContent() {
                super(2);
            }

            public final void a(V.k_2 composer, int i) {
                // 11 keeps bits 0, 1 and 3; the body is skipped only when the result is 2 and
                // composer.v() holds.
                if ((i & 11) == 2 && composer.v()) {
                    composer.C();
                    return;
                }
                if (V.n_2.I()) {
                    V.n_2.U(206326006, i, -1, "com.example.smkpro.presentation.settings.common.applyTextStyle.<anonymous> (PrefsListItem.kt:130)");
                }

                // 16777214 is 0xFFFFFE, which is every bit of the low 24 except bit 0.
                H_2 themedStyle = H_2.c(style, o0_2.q(color, alpha, 0.0f, 0.0f, 0.0f, 14, null),
                        0L, null, null, null, null, null, 0L, null,
                        null, null, 0L, null, null, null, 0, 0, 0L, null,
                        null, null, 0, 0, null, 16777214, null);

                // 82959798 is the same key that PrefsListItemKt$b$a passes to V.n_2.U.
                u_2.a(P0_2.c().c(themedStyle),
                        (e7.p_2) d0.c_2.b(composer, 82959798, true, new PrefsListItemKt$b$a(content)),
                        composer,
                        B0_2.d | 48);

                if (V.n_2.I()) {
                    V.n_2.T();
                }
            }

            @Override
            public Object p(Object p1, Object p2) {
                a((V.k_2) p1, ((Number) p2).intValue());
                return w_2.a;
            }
        }

        // Key 206326006 matches the one used inside ApplyTextStyleContent.
        return (e7.p_2<V.k_2, Integer, w_2>) (e7.p_2) d0.c_2.c(206326006, true, new ApplyTextStyleContent());
    }
}
