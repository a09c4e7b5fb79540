package app.ui.row;

import A0.G_2;

import B.l_2;
import B.m_2;

import G0.x_2;

import R6.w_2;

import T.C_2;
import T.N_2;

import V.E0_2;
import V.O0_2;
import V.f1_2;
import V.k0_2;
import V.k_2;
import V.n_2;

import X0.B_2;
import X0.z_2;

import f7.o_2;
import f7.p_2;

import n0.q0_2;

public final class RowCellKt {

    public static final void RowCell(RowCellTextType rowCellTextType, RowCellType type, q0.b_2 endIcon, long textColor,
            e7.a_2<w_2> onClick, boolean showDivider, long dividerColor, k_2 parentComposer, int $changed, int $default) {
        o_2.g((Object) rowCellTextType, "rowCellTextType");
        // The key passed to s() must match the one passed to U() below.
        k_2 $composer = parentComposer.s(-255669556);
        int dirtyFlags = $changed;
        // Each parameter takes three bits at shift 1+3n. Parameter 0 uses mask 14, and parameter 4
        // (onClick) uses 57344 = 7<<13. A defaulted parameter gets 3 in its slot, for example 6 =
        // 3<<1.
        if (($default & 1) != 0) {
            dirtyFlags |= 6;
        } else if (($changed & 14) == 0) {
            // Slot value 2 (here 4 = 2<<1) marks the argument as changed, and 1 (here 2) marks it
            // as unchanged.
            dirtyFlags |= $composer.R(rowCellTextType) ? 4 : 2;
        }
        if (($default & 2) != 0) {
            dirtyFlags |= 48;
        } else if (($changed & 112) == 0) {
            dirtyFlags |= $composer.R(type) ? 32 : 16;
        }
        if (($default & 4) != 0) {
            dirtyFlags |= 128;
        }
        if (($default & 16) != 0) {
            dirtyFlags |= 24576;
        } else if (($changed & 57344) == 0) {
            dirtyFlags |= $composer.m(onClick) ? 16384 : 8192;
        }
        if (($default & 32) != 0) {
            dirtyFlags |= 196608;
        } else if (($changed & 458752) == 0) {
            dirtyFlags |= $composer.d(showDivider) ? 131072 : 65536;
        }
        if (($default & 64) != 0) {
            dirtyFlags |= 1572864;
        } else if (($changed & 3670016) == 0) {
            dirtyFlags |= $composer.k(dividerColor) ? 1048576 : 524288;
        }
        final int $dirty = dirtyFlags;
        RowCellType type2;
        q0.b_2 endIcon2;
        long textColor2;
        e7.a_2 onClick2;
        boolean showDivider2;
        long dividerColor2;
        // Skipping is only possible when endIcon was left at its default.
        if (($default & 4) == 0 || (2990811 & $dirty) != 598162 || !$composer.v()) {
            // Defaults are resolved only when the body runs. In the skip branch the arguments are
            // kept as passed.
            type2 = ($default & 2) != 0 ? null : type;
            endIcon2 = ($default & 4) != 0 ? null : endIcon;
            textColor2 = ($default & 8) != 0 ? q0_2.d(4294967295L) : textColor;
            onClick2 = ($default & 16) != 0 ? NoOpClick.INSTANCE : onClick;
            showDivider2 = ($default & 32) != 0 ? false : showDivider;
            dividerColor2 = ($default & 64) != 0 ? q0_2.d(4280624679L) : dividerColor;
            if (n_2.I()) {
                n_2.U(-255669556, $dirty, -1, "com.norvalio.smkpro.views.RowCell (RowCell.kt:27)");
            }
            androidx.compose.ui.e_2 mod = androidx.compose.foundation.layout.n_2.h(androidx.compose.ui.e_2.a_5, 0.0f, 1,
                    null);
            $composer.f(907851992);
            Object interactionSourceSlot = $composer.g();
            k_2.a_2 composerCompanion = k_2.a;
            // The object is created only when the slot holds the empty marker, then stored with J.
            // Later passes get the same instance.
            if (interactionSourceSlot == composerCompanion.a()) {
                interactionSourceSlot = l_2.a();
                $composer.J(interactionSourceSlot);
            }
            m_2 interactionSource = (m_2) interactionSourceSlot;
            $composer.O();
            y.w_2 indication = S.n_2.e(false, 0.0f, 0L, $composer, 0, 7);
            // The row's own click is disabled for IconButtonType, so only the start icon button
            // reacts to taps.
            boolean enabled = !(type2 instanceof RowCellType.IconButtonType);
            $composer.f(907858569);
            // ClickInvoker is rebuilt only when onClick's slot says it changed, or on first
            // composition.
            boolean onClickChanged = ($dirty & 57344) == 16384;
            Object clickSlot = $composer.g();
            if (onClickChanged || clickSlot == composerCompanion.a()) {
                clickSlot = new ClickInvoker(onClick2);
                $composer.J(clickSlot);
            }
            e7.a_2 click = (e7.a_2) clickSlot;
            $composer.O();
            androidx.compose.ui.e_2 finalMod = androidx.compose.foundation.e_2.c(mod, interactionSource, indication,
                    enabled, null, null, click, 24, null);
            $composer.f(-270267587);
            $composer.f(-3687241);
            Object it = $composer.g();
            if (it == composerCompanion.a()) {
                it = new z_2();
                $composer.J(it);
            }
            $composer.O();
            final z_2 constraintSet = (z_2) it;
            $composer.f(-3687241);
            Object it2 = $composer.g();
            if (it2 == composerCompanion.a()) {
                it2 = new X0.m_2();
                $composer.J(it2);
            }
            $composer.O();
            final X0.m_2 scope = (X0.m_2) it2;
            $composer.f(-3687241);
            Object it3 = $composer.g();
            if (it3 == composerCompanion.a()) {
                it3 = f1_2.j(Boolean.FALSE, null, 2, null);
                $composer.J(it3);
            }
            $composer.O();
            R6.l_2<G_2, e7.a_2<w_2>> measureResult = X0.k_2.f(257, scope, (k0_2) it3, constraintSet, $composer, 4544);
            G_2 measurePolicy = measureResult.a();
            final e7.a_2 remeasure = measureResult.b();
            final class SemanticsBlock extends p_2 implements e7.l_2 {
                SemanticsBlock() {
                    super(1);
                }

                public final void applySemantics(x_2 $this$semantics) {
                    o_2.g($this$semantics, "$this$semantics");
                    B_2.a($this$semantics, constraintSet);
                }

                @Override
                public Object k(Object obj) {
                    applySemantics((x_2) obj);
                    return w_2.a;
                }
            }
            androidx.compose.ui.e_2 mod2 = G0.o_2.d(finalMod, false, new SemanticsBlock(), 1, null);
            final RowCellType type3 = type2;
            final q0.b_2 endIcon3 = endIcon2;
            final boolean showDivider3 = showDivider2;
            final long dividerColor3 = dividerColor2;
            final class RowContent extends p_2 implements e7.p_2 {
                RowContent() {
                    super(2);
                }

                public final void invoke(k_2 composer, int changed) {
                    // With 11 = 0b1011, a value of exactly 2 allows skipping this content.
                    if ((changed & 11) == 2 && composer.v()) {
                        composer.C();
                        return;
                    }
                    // This value is read before the content runs so it can be compared after the
                    // content runs.
                    int helpersHashCode = scope.g();
                    scope.h();
                    composer.f(-198124657);
                    X0.m_2.b_2 refs = scope.l();
                    X0.g_2 startIconRef = refs.a();
                    X0.g_2 textRef = refs.b();
                    X0.g_2 endIconRef = refs.c();
                    X0.g_2 dividerRef = refs.d();
                    composer.f(-2084599232);
                    if (type3 != null) {
                        RowCellStartIconKt.RowCellStartIcon(scope, type3, startIconRef, composer,
                                X0.m_2.i | 8 | $dirty & 112);
                    }
                    composer.O();
                    RowCellTextKt.RowCellText(scope, type3, endIcon3, startIconRef, textRef, endIconRef, rowCellTextType,
                            composer, $dirty << 18 & 3670016 | (X0.m_2.i | 520 | $dirty & 112), 0);
                    composer.f(-2084586905);
                    if (endIcon3 != null) {
                        // The end icon is drawn only when it is non-null and is placed by
                        // IconConstraints.
                        N_2.a(endIcon3, null, scope.j(androidx.compose.ui.e_2.a_5, endIconRef, IconConstraints.INSTANCE),
                                0L, composer, 56, 8);
                    }
                    composer.O();
                    composer.f(-2084572549);
                    if (showDivider3) {
                        androidx.compose.ui.e_2 dividerMod = androidx.compose.foundation.layout.n_2.i(
                                androidx.compose.ui.e_2.a_5, U0.h_2.l((float) 0.5));
                        composer.f(-2084567744);
                        boolean textRefChanged = composer.R(textRef);
                        Object constraintsSlot = composer.g();
                        // The divider constraints capture textRef, so they must be rebuilt
                        // whenever textRef changes.
                        if (textRefChanged || constraintsSlot == k_2.a.a()) {
                            constraintsSlot = new ReferenceConstraints(textRef);
                            composer.J(constraintsSlot);
                        }
                        e7.l_2 dividerConstraints = (e7.l_2) constraintsSlot;
                        composer.O();
                        C_2.a(scope.j(dividerMod, dividerRef, dividerConstraints), 0.0f, dividerColor3, composer,
                                $dirty >> 12 & 896, 2);
                    }
                    composer.O();
                    composer.O();
                    // If scope.g() changed while the content ran, the remeasure callback from
                    // X0.k_2.f is invoked.
                    if (scope.g() != helpersHashCode) {
                        remeasure.d();
                    }
                }

                @Override
                public Object p(Object obj, Object obj2) {
                    invoke((k_2) obj, ((Number) obj2).intValue());
                    return w_2.a;
                }
            }
            A0.w_2.a(mod2, (e7.p_2) d0.c_2.b($composer, -819894182, true, new RowContent()), measurePolicy, $composer,
                    48, 0);
            $composer.O();
            if (n_2.I()) {
                n_2.T();
            }
        } else {
            $composer.C();
            type2 = type;
            endIcon2 = endIcon;
            textColor2 = textColor;
            onClick2 = onClick;
            showDivider2 = showDivider;
            dividerColor2 = dividerColor;
        }
        O0_2 updateScope = $composer.A();
        if (updateScope != null) {
            final RowCellType type4 = type2;
            final q0.b_2 endIcon4 = endIcon2;
            final long textColor5 = textColor2;
            final e7.a_2 onClick3 = onClick2;
            final boolean showDivider5 = showDivider2;
            final long dividerColor6 = dividerColor2;
            final class RowCellUpdate extends p_2 implements e7.p_2 {
                RowCellUpdate() {
                    super(2);
                }

                public final void invoke(k_2 composer, int changed) {
                    // The same $default mask is passed, so defaulted parameters are resolved again
                    // on the re-run.
                    RowCell(rowCellTextType, type4, endIcon4, textColor5, onClick3, showDivider5, dividerColor6, composer,
                            E0_2.a($changed | 1), $default);
                }

                @Override
                public Object p(Object obj, Object obj2) {
                    invoke((k_2) obj, ((Number) obj2).intValue());
                    return w_2.a;
                }
            }
            updateScope.a(new RowCellUpdate());
        }
    }
}
