package app.ui.row;

import R6.w_2;

import T.N_2;
import T.P_2;

import V.B0_2;
import V.E0_2;
import V.O0_2;
import V.k_2;
import V.n_2;
import V.u_2;

import X0.m_2;

import f7.o_2;
import f7.p_2;

public final class RowCellStartIconKt {

    /**
     * Draws nothing for types other than IconType and IconButtonType. Each parameter's slot sits
     * at shift 1+3n.
     */
    public static final void RowCellStartIcon(m_2 scope, RowCellType type, X0.g_2 ref, k_2 parentComposer, int $changed) {
        o_2.g((Object) scope, "<this>");
        o_2.g((Object) type, "type");
        o_2.g((Object) ref, "ref");
        k_2 $composer = parentComposer.s(-1337093350);
        int $dirty = $changed;
        if (($changed & 14) == 0) {
            $dirty |= $composer.R(scope) ? 4 : 2;
        }
        if (($changed & 112) == 0) {
            $dirty |= $composer.R(type) ? 32 : 16;
        }
        if (($changed & 896) == 0) {
            $dirty |= $composer.R(ref) ? 256 : 128;
        }
        // 731 covers the low bits of slots 0-2. 146 = 2+16+128 means all three parameters are
        // unchanged.
        if (($dirty & 731) != 146 || !$composer.v()) {
            if (n_2.I()) {
                n_2.U(-1337093350, $dirty, -1, "com.norvalio.smkpro.views.RowCellStartIcon (RowCellStartIcon.kt:14)");
            }
            if (type instanceof RowCellType.IconType) {
                $composer.f(-1543587391);
                RowCellType.IconType iconType = (RowCellType.IconType) type;
                // A null iconRes draws nothing, but the group is still opened and closed.
                if (iconType.getIconRes() != null) {
                    // The plain icon is placed with LabelConstraints, and the button below uses
                    // ContentConstraints. Both currently apply the same links.
                    androidx.compose.ui.e_2 mod = scope.j(androidx.compose.ui.e_2.a_5, ref, LabelConstraints.INSTANCE);
                    N_2.a(F0.c_2.d(iconType.getIconRes().intValue(), $composer, 0), null, mod, iconType.getIconTint(),
                            $composer, 56, 0);
                }
                $composer.O();
            } else if (type instanceof RowCellType.IconButtonType) {
                $composer.f(-1543026043);
                final class StartIconButton extends p_2 implements e7.p_2 {
                    StartIconButton() {
                        super(2);
                    }

                    public final void invoke(k_2 composer, int changed) {
                        if ((changed & 11) == 2 && composer.v()) {
                            composer.C();
                            return;
                        }
                        if (n_2.I()) {
                            n_2.U(-607730663, changed, -1,
                                    "com.norvalio.smkpro.views.RowCellStartIcon.<anonymous> (RowCellStartIcon.kt:34)");
                        }
                        androidx.compose.ui.e_2 buttonMod = scope.j(androidx.compose.ui.e_2.a_5, ref,
                                ContentConstraints.INSTANCE);
                        composer.f(-862818162);
                        boolean typeChanged = composer.R(type);
                        Object clickSlot = composer.g();
                        // IconButtonClick captures type, so it must be rebuilt when type changes.
                        if (typeChanged || clickSlot == k_2.a.a()) {
                            clickSlot = new IconButtonClick(type);
                            composer.J(clickSlot);
                        }
                        e7.a_2 buttonClick = (e7.a_2) clickSlot;
                        composer.O();
                        T.M_2.a(buttonClick, buttonMod, false, null, null,
                                (e7.p_2) d0.c_2.b(composer, 1133124828, true, new IconContent(type)), composer, 196608, 28);
                        if (n_2.I()) {
                            n_2.T();
                        }
                    }

                    @Override
                    public Object p(Object obj, Object obj2) {
                        invoke((k_2) obj, ((Number) obj2).intValue());
                        return w_2.a;
                    }
                }
                u_2.a(P_2.b().c(Boolean.FALSE), (e7.p_2) d0.c_2.b($composer, -607730663, true, new StartIconButton()),
                        $composer, B0_2.d | 48);
                $composer.O();
            } else {
                // An empty group keeps the same group nesting in every branch.
                $composer.f(-1542263784);
                $composer.O();
            }
            if (n_2.I()) {
                n_2.T();
            }
        } else {
            $composer.C();
        }
        O0_2 updateScope = $composer.A();
        if (updateScope != null) {
            final class RowCellStartIconUpdate extends p_2 implements e7.p_2 {
                RowCellStartIconUpdate() {
                    super(2);
                }

                public final void invoke(k_2 composer, int changed) {
                    // The restart re-runs with the same scope, type and ref that this call
                    // received.
                    RowCellStartIcon(scope, type, ref, composer, E0_2.a($changed | 1));
                }

                @Override
                public Object p(Object obj, Object obj2) {
                    invoke((k_2) obj, ((Number) obj2).intValue());
                    return w_2.a;
                }
            }
            updateScope.a(new RowCellStartIconUpdate());
        }
    }
}
