package app.prefs;

import R6.w_2;

import T.P0_2;
import T.T_2;

import V.E0_2;
import V.O0_2;

/**
 * Preference row with a title, an optional summary and optional leading and trailing slots. It is
 * clickable only when enabled.
 */
public final class TextPref {
    /**
     * In i2, bits 2 through 512 mark which parameters after title take defaults. They follow
     * parameter order: 2 modifier, 4 str, 8 z, 16 z2, 32 function0, 64 j, 128 z3, 256 function2,
     * 512 function22.
     */
    public static final void show(final String title, androidx.compose.ui.e_2 modifier, String str, boolean z, boolean z2, e7.a_2<w_2> function0, long j, boolean z3, e7.p_2<? super V.k_2, ? super Integer, w_2> function2, e7.p_2<? super V.k_2, ? super Integer, w_2> function22, V.k_2 composer, final int i, final int i2) {
        androidx.compose.ui.e_2 modifier2;
        String text;
        boolean zIsSelected;
        boolean zIsDimmed;
        e7.a_2 onClick;
        long value;
        boolean zIsEnabled;
        e7.p_2<? super V.k_2, ? super Integer, w_2> function23;
        e7.p_2<? super V.k_2, ? super Integer, w_2> function24;
        f7.o_2.g(title, "title");
        V.k_2 composerStartRestartGroup = composer.s(-1250134607);
        // Each parameter owns three bits of the change flags, starting at bit 1. For title, 4
        // means changed and 2 means the same; a defaulted parameter is marked as fixed.
        int i3 = i;
        if ((i2 & 1) != 0) {
            i3 |= 6;
        } else if ((i & 14) == 0) {
            i3 |= composerStartRestartGroup.R(title) ? 4 : 2;
        }
        if ((i2 & 2) != 0) {
            i3 |= 48;
        } else if ((i & 112) == 0) {
            i3 |= composerStartRestartGroup.R(modifier) ? 32 : 16;
        }
        if ((i2 & 4) != 0) {
            modifier2 = modifier;
            i3 |= 384;
            text = str;
        } else {
            modifier2 = modifier;
            text = str;
            if ((i & 896) == 0) {
                i3 |= composerStartRestartGroup.R(text) ? 256 : 128;
            }
        }
        if ((i2 & 8) != 0) {
            i3 |= 3072;
            zIsSelected = z;
        } else {
            zIsSelected = z;
            if ((i & 7168) == 0) {
                i3 |= composerStartRestartGroup.d(zIsSelected) ? 2048 : 1024;
            }
        }
        if ((i2 & 16) != 0) {
            i3 |= 24576;
            zIsDimmed = z2;
        } else {
            zIsDimmed = z2;
            if ((i & 57344) == 0) {
                i3 |= composerStartRestartGroup.d(zIsDimmed) ? 16384 : 8192;
            }
        }
        if ((i2 & 32) != 0) {
            i3 |= 196608;
            onClick = function0;
        } else {
            onClick = function0;
            if ((458752 & i) == 0) {
                i3 |= composerStartRestartGroup.m(onClick) ? 131072 : 65536;
            }
        }
        int i4 = i3;
        // The j value cannot be marked fixed up front when defaulted, because its default comes
        // from the theme. 1048576 means changed and 524288 means the same.
        if ((i & 3670016) == 0) {
            if ((i2 & 64) == 0 && composerStartRestartGroup.k(j)) {
                i4 |= 1048576;
                value = j;
            } else {
                value = j;
                i4 |= 524288;
            }
        } else {
            value = j;
        }
        if ((i2 & 128) != 0) {
            i4 |= 12582912;
            zIsEnabled = z3;
        } else {
            zIsEnabled = z3;
            if ((i & 29360128) == 0) {
                i4 |= composerStartRestartGroup.d(zIsEnabled) ? 8388608 : 4194304;
            }
        }
        if ((i2 & 256) != 0) {
            i4 |= 100663296;
            function23 = function2;
        } else {
            function23 = function2;
            if ((234881024 & i) == 0) {
                i4 |= composerStartRestartGroup.m(function23) ? 67108864 : 33554432;
            }
        }
        if ((i2 & 512) != 0) {
            i4 |= 805306368;
            function24 = function22;
        } else {
            function24 = function22;
            if ((i & 1879048192) == 0) {
                i4 |= composerStartRestartGroup.m(function24) ? 536870912 : 268435456;
            }
        }
        // 306783378 marks all ten parameters as the same. The body is skipped only then, and only
        // if the composer allows skipping.
        if ((i4 & 1533916891) != 306783378 || !composerStartRestartGroup.v()) {
            composerStartRestartGroup.r();
            // Defaults are applied on the first pass, or when G() holds. Otherwise the earlier
            // values stand and only the j flag bits are cleared.
            if ((i & 1) == 0 || composerStartRestartGroup.G()) {
                if ((i2 & 2) != 0) {
                    modifier2 = androidx.compose.ui.e_2.a_5;
                }
                if ((i2 & 4) != 0) {
                    text = null;
                }
                if ((i2 & 8) != 0) {
                    zIsSelected = false;
                }
                if ((i2 & 16) != 0) {
                    zIsDimmed = false;
                }
                if ((i2 & 32) != 0) {
                    onClick = NoOpAction.instance;
                }
                if ((i2 & 64) != 0) {
                    // -3670017 clears bits 19-21, the j field, so the theme colour is not taken as
                    // unchanged.
                    i4 &= -3670017;
                    value = T_2.a.a(composerStartRestartGroup, T_2.b).u();
                }
                if ((i2 & 128) != 0) {
                    // z3 defaults to false, so a row built from defaults is not clickable and
                    // onClick is ignored.
                    zIsEnabled = false;
                }
                if ((i2 & 256) != 0) {
                    function23 = null;
                }
                if ((i2 & 512) != 0) {
                    function24 = null;
                }
            } else {
                composerStartRestartGroup.C();
                if ((i2 & 64) != 0) {
                    i4 &= -3670017;
                }
            }
            composerStartRestartGroup.Q();
            if (V.n_2.I()) {
                V.n_2.U(-1250134607, i4, -1, "com.example.app.presentation.settings.common.TextPref (TextPref.kt:38)");
            }
            composerStartRestartGroup.f(-264035700);
            androidx.compose.ui.e_2 modifier4;
            if (zIsEnabled) {
                composerStartRestartGroup.f(-264034722);
                // The click wrapper is rebuilt when onClick is flagged as changed (131072).
                // Otherwise the remembered wrapper is reused.
                boolean z6 = (i4 & 458752) == 131072;
                Object objRememberedValue = composerStartRestartGroup.g();
                if (z6 || objRememberedValue == V.k_2.a.a()) {
                    final e7.a_2 function03 = onClick;
                    final class ClickAction extends f7.p_2 implements e7.a_2 {
                        ClickAction() {
                            super(0);
                        }

                        public final void invoke2() {
                            function03.d();
                        }

                        @Override
                        public Object d() {
                            invoke2();
                            return w_2.a;
                        }
                    }
                    e7.a_2 function04 = new ClickAction();
                    composerStartRestartGroup.J(function04);
                    objRememberedValue = function04;
                }
                composerStartRestartGroup.O();
                // Mask 7 leaves the first three optional arguments at their defaults and passes
                // only the click action.
                modifier4 = androidx.compose.foundation.e_2.e(modifier2, false, null, null, (e7.a_2) objRememberedValue, 7, null);
            } else {
                modifier4 = modifier2;
            }
            composerStartRestartGroup.O();
            final String str4 = text;
            final class SummaryText extends f7.p_2 implements e7.p_2 {
                SummaryText() {
                    super(2);
                }

                public final void invoke(V.k_2 composer3, int i5) {
                    if ((i5 & 11) == 2 && composer3.v()) {
                        composer3.C();
                        return;
                    }
                    if (V.n_2.I()) {
                        V.n_2.U(-2023417401, i5, -1, "com.example.app.presentation.settings.common.TextPref.<anonymous> (TextPref.kt:47)");
                    }
                    String str5 = str4;
                    // text is non-null here, because contentIfPresent hands this slot on only for
                    // non-null text.
                    f7.o_2.d(str5);
                    P0_2.b(str5, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer3, 0, 0, 131070);
                    if (V.n_2.I()) {
                        V.n_2.T();
                    }
                }

                @Override
                public Object p(Object o, Object o1) {
                    invoke((V.k_2) o, ((Number) o1).intValue());
                    return w_2.a;
                }
            }
            final class TitleText extends f7.p_2 implements e7.p_2 {
                TitleText() {
                    super(2);
                }

                public final void invoke(V.k_2 composer3, int i5) {
                    if ((i5 & 11) == 2 && composer3.v()) {
                        composer3.C();
                        return;
                    }
                    if (V.n_2.I()) {
                        V.n_2.U(-515354493, i5, -1, "com.example.app.presentation.settings.common.TextPref.<anonymous> (TextPref.kt:40)");
                    }
                    P0_2.b(title, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer3, 0, 0, 131070);
                    if (V.n_2.I()) {
                        V.n_2.T();
                    }
                }

                @Override
                public Object p(Object o, Object o1) {
                    invoke((V.k_2) o, ((Number) o1).intValue());
                    return w_2.a;
                }
            }
            e7.p_2<V.k_2, Integer, w_2> contentIfPresent = ContentSlot.contentIfPresent(text, (e7.p_2<? super V.k_2, ? super Integer, w_2>) (e7.p_2) d0.c_2.b(composerStartRestartGroup, -2023417401, true, new SummaryText()));
            // The flags are moved to the positions PrefsListItem expects. For example, z3's bits
            // 22-24 shifted right by 18 land on bits 4-6, its second parameter, and z2's bits
            // 13-15 shifted left by 9 land on bits 22-24.
            PrefsListItemKt.PrefsListItem(modifier4, zIsEnabled, zIsSelected, function23, contentIfPresent, function24, value, zIsDimmed, (e7.p_2) d0.c_2.b(composerStartRestartGroup, -515354493, true, new TitleText()), composerStartRestartGroup, ((i4 >> 18) & 112) | 100663296 | ((i4 >> 3) & 896) | ((i4 >> 15) & 7168) | ((i4 >> 12) & 458752) | (i4 & 3670016) | (29360128 & (i4 << 9)), 0);
            if (V.n_2.I()) {
                V.n_2.T();
            }
        } else {
            composerStartRestartGroup.C();
        }
        // The rerun captures the resolved values, defaults included, but passes the original i2.
        // Defaults are therefore re-applied only when the bit 0 rule allows.
        O0_2 scopeUpdateScopeEndRestartGroup = composerStartRestartGroup.A();
        if (scopeUpdateScopeEndRestartGroup != null) {
            final androidx.compose.ui.e_2 modifier3 = modifier2;
            final String str2 = text;
            final boolean z4 = zIsSelected;
            final boolean z10 = zIsDimmed;
            final e7.a_2 function02 = onClick;
            final long j2 = value;
            final boolean z5 = zIsEnabled;
            final e7.p_2<? super V.k_2, ? super Integer, w_2> function25 = function23;
            final e7.p_2<? super V.k_2, ? super Integer, w_2> function26 = function24;
            final class Restarter extends f7.p_2 implements e7.p_2 {
                Restarter() {
                    super(2);
                }

                public final void invoke(V.k_2 composer3, int i5) {
                    TextPref.show(title, modifier3, str2, z4, z10, function02, j2, z5, function25, function26, composer3, E0_2.a(i | 1), i2);
                }

                @Override
                public Object p(Object o, Object o1) {
                    invoke((V.k_2) o, ((Number) o1).intValue());
                    return w_2.a;
                }
            }
            scopeUpdateScopeEndRestartGroup.a(new Restarter());
        }
    }
}
