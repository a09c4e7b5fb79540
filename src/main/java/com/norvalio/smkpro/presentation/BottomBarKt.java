package com.norvalio.smkpro.presentation;

import C.H_2;

import R6.w_2;

import S6.q_2;

import T.N_2;
import T.P0_2;
import T.T_2;
import T.e0_2;

import V.A0_2;
import V.B0_2;
import V.E0_2;
import V.O0_2;
import V.k0_2;
import V.k_2;
import V.n_2;
import V.p1_2;
import V.u_2;

import W1.h_2;
import W1.o_2;
import W1.t_2;

import X1.j_2;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.platform.o0_2;

import f7.p_2;

import java.util.Iterator;
import java.util.List;

import n7.g_2;

import w.d_2;

/**
 * Bottom navigation bar built from the fixed tab list below. It is shown or hidden with a slide
 * animation.
 */
public final class BottomBarKt {
    /**
     * The bar adds tabs in this list's order, so reordering here reorders the bar: Home, History,
     * Add, Profile.
     */
    private static final List<BottomNavItem> BottomNavItems = q_2.m(
            BottomNavItem.HomeTab.INSTANCE,
            BottomNavItem.HistoryTab.INSTANCE,
            BottomNavItem.AddTab.INSTANCE,
            BottomNavItem.ProfileTab.INSTANCE);

    /**
     * bottomBarState is read on every run. Setting it to false slides the bar out, and setting it
     * to true slides it back in.
     */
    public static final void BottomBar(final t_2 navController, final k0_2<Boolean> bottomBarState, k_2 parentComposer, final int i) {
        f7.o_2.g(navController, "navController");
        f7.o_2.g(bottomBarState, "bottomBarState");
        // The same integer key appears in the trace call below, so change both together.
        k_2 composer = parentComposer.s(-477430025);
        if (n_2.I()) {
            n_2.U(-477430025, i, -1, "com.norvalio.smkpro.presentation.BottomBar (BottomBar.kt:30)");
        }
        // The enter and exit slides use EnterSlideOffset and ExitSlideOffset, which return the
        // offset they are given unchanged.
        d_2.d(bottomBarState.getValue().booleanValue(), null, androidx.compose.animation.f_2.y(null, EnterSlideOffset.INSTANCE, 1, null), androidx.compose.animation.f_2.C(null, ExitSlideOffset.INSTANCE, 1, null), null, (e7.q_2) d0.c_2.b(composer, 140891935, true, new AnimatedBottomBarContent(navController)), composer, 200064, 18);
        if (n_2.I()) {
            n_2.T();
        }
        // When a scope is returned, it gets a block that calls BottomBar again with the same
        // navController, state and flags.
        O0_2 scope = composer.A();
        if (scope != null) {
            scope.a(new BottomBarUpdateBlock(navController, bottomBarState, i));
        }
    }

    /**
     * Adds one tab to the row. The selected state and the click action both match the screen route
     * against the same destination hierarchy.
     */
    public static final void AddItem(final H_2 rowScope, final BottomNavItem screen, final o_2 currentDestination, final t_2 navController, k_2 parentComposer, final int i) {
        f7.o_2.g(rowScope, "<this>");
        f7.o_2.g(screen, "screen");
        f7.o_2.g(navController, "navController");
        k_2 composer = parentComposer.s(41702864);
        if (n_2.I()) {
            n_2.U(41702864, i, -1, "com.norvalio.smkpro.presentation.AddItem (BottomBar.kt:68)");
        }
        // Selected when the screen's route appears in the current destination's hierarchy
        boolean selected = false;
        // With no current destination, or a null hierarchy, no tab is selected.
        if (currentDestination != null) {
            g_2<o_2> hierarchy = o_2.v.c(currentDestination);
            if (hierarchy != null) {
                Iterator<o_2> it = hierarchy.iterator();
                while (true) {
                    if (it.hasNext()) {
                        // The scan stops at the first matching route, so a repeated route in the
                        // hierarchy does not change the result.
                        if (f7.o_2.b(it.next().j0(), screen.getRoute())) {
                            selected = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        // The click handler is built from the same currentDestination used for selection, so a tab
        // shown as selected also ignores clicks.
        e0_2.b(rowScope, selected, new NavigateAction(currentDestination, screen, navController), (e7.p_2) d0.c_2.b(composer, 1964316469, true, new IconContent(screen)), null, false, (e7.p_2) d0.c_2.b(composer, 1047412882, true, new LabelContent(screen)), false, null, null, composer, (i & 14) | 1575936, 472);
        if (n_2.I()) {
            n_2.T();
        }
        O0_2 scope = composer.A();
        if (scope != null) {
            scope.a(new AddItemUpdateBlock(rowScope, screen, currentDestination, navController, i));
        }
    }

    /**
     * Shared list used by the row to add one item per tab.
     */
    public static final List<BottomNavItem> getBottomNavItems() {
        return BottomNavItems;
    }

    /**
     * Content of the animated container. On each run it reads the current back stack entry and
     * draws the bar for that destination.
     */
    private static final class AnimatedBottomBarContent extends p_2 implements e7.q_2<w.e_2, k_2, Integer, w_2> {
        final t_2 $navController;

        AnimatedBottomBarContent(t_2 navController) {
            super(3);
            this.$navController = navController;
        }

        @Override // e7.q_2
        public w_2 h(w.e_2 scope, k_2 composer, Integer num) {
            drawBottomBar(scope, composer, num.intValue());
            return w_2.a;
        }

        public final void drawBottomBar(w.e_2 AnimatedVisibility, k_2 composer, int i) {
            f7.o_2.g(AnimatedVisibility, "$this$AnimatedVisibility");
            if (n_2.I()) {
                n_2.U(140891935, i, -1, "com.norvalio.smkpro.presentation.BottomBar.<anonymous> (BottomBar.kt:37)");
            }
            // The entry is read as state, so navigation reruns this block. A null entry gives a
            // null destination, which leaves every tab unselected.
            h_2 backStackEntry = drawBottomBar$lambda$0(j_2.d(this.$navController, composer, 8));
            o_2 destination = backStackEntry != null ? backStackEntry.g() : null;
            // Provide the layout direction taken from the current configuration
            A0_2<U0.t_2> localLayoutDirection = o0_2.i();
            // Only a value equal to Rtl's ordinal gives RTL. Any other configuration value falls
            // back to Ltr.
            int layoutDirection = composer.o(AndroidCompositionLocals_androidKt.f()).getLayoutDirection();
            U0.t_2 rtl = U0.t_2.Rtl;
            u_2.a(localLayoutDirection.c(layoutDirection != rtl.ordinal() ? U0.t_2.Ltr : rtl), (e7.p_2) d0.c_2.b(composer, 233106015, true, new NavigationBarContent(destination, this.$navController)), composer, B0_2.d | 48);
            if (n_2.I()) {
                n_2.T();
            }
        }

        /**
         * Unwraps the state holder. The value may be null, and the caller handles that.
         */
        private static final h_2 drawBottomBar$lambda$0(p1_2<h_2> state) {
            return state.getValue();
        }
    }

    /**
     * Icon slot of one tab, drawn from the screen's icon.
     */
    private static final class IconContent extends p_2 implements e7.p_2<k_2, Integer, w_2> {
        final BottomNavItem $screen;

        IconContent(BottomNavItem bottomNavItem) {
            super(2);
            this.$screen = bottomNavItem;
        }

        @Override // e7.p_2
        public w_2 p(k_2 composer, Integer num) {
            invoke(composer, num.intValue());
            return w_2.a;
        }

        public final void invoke(k_2 composer, int i) {
            // When the change bits show nothing changed and skipping is allowed, the icon drawn
            // last time is kept.
            if ((i & 11) == 2 && composer.v()) {
                composer.C();
                return;
            }
            if (n_2.I()) {
                n_2.U(1964316469, i, -1, "com.norvalio.smkpro.presentation.AddItem.<anonymous> (BottomBar.kt:79)");
            }
            N_2.b(this.$screen.getIcon(), null, null, 0L, composer, 48, 12);
            if (n_2.I()) {
                n_2.T();
            }
        }
    }

    /**
     * Label slot of one tab, drawn in the typography style read from the theme.
     */
    private static final class LabelContent extends p_2 implements e7.p_2<k_2, Integer, w_2> {
        final BottomNavItem $screen;

        LabelContent(BottomNavItem bottomNavItem) {
            super(2);
            this.$screen = bottomNavItem;
        }

        @Override // e7.p_2
        public w_2 p(k_2 composer, Integer num) {
            invoke(composer, num.intValue());
            return w_2.a;
        }

        public final void invoke(k_2 composer, int i) {
            if ((i & 11) == 2 && composer.v()) {
                composer.C();
                return;
            }
            if (n_2.I()) {
                n_2.U(1047412882, i, -1, "com.norvalio.smkpro.presentation.AddItem.<anonymous> (BottomBar.kt:71)");
            }
            // The string resource is resolved on each run, so a configuration change shows the new
            // text.
            String label = F0.e_2.a(this.$screen.getLabelRes(), composer, 0);
            I0.H_2 style = T_2.a.c(composer, T_2.b).c();
            P0_2.b(label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, T0.t_2.a.b(), false, 1, 0, null, style, composer, 0, 3120, 55294);
            if (n_2.I()) {
                n_2.T();
            }
        }
    }

    /**
     * Restart block for AddItem. It calls AddItem again with the captured arguments, with the low
     * bit set on the saved flags.
     */
    private static final class AddItemUpdateBlock extends p_2 implements e7.p_2<k_2, Integer, w_2> {
        final o_2 $currentDestination;
        final BottomNavItem $screen;
        final H_2 $this_AddItem;
        final int $$changed;
        final t_2 $navController;

        AddItemUpdateBlock(H_2 rowScope, BottomNavItem bottomNavItem, o_2 currentDestination, t_2 navController, int i) {
            super(2);
            this.$this_AddItem = rowScope;
            this.$screen = bottomNavItem;
            this.$currentDestination = currentDestination;
            this.$navController = navController;
            this.$$changed = i;
        }

        @Override // e7.p_2
        public w_2 p(k_2 composer, Integer num) {
            invoke(composer, num.intValue());
            return w_2.a;
        }

        public final void invoke(k_2 composer, int i) {
            BottomBarKt.AddItem(this.$this_AddItem, this.$screen, this.$currentDestination, this.$navController, composer, E0_2.a(this.$$changed | 1));
        }
    }

    /**
     * Restart block for BottomBar. It works the same way as AddItemUpdateBlock.
     */
    private static final class BottomBarUpdateBlock extends p_2 implements e7.p_2<k_2, Integer, w_2> {
        final k0_2<Boolean> $bottomBarState;
        final int $$changed;
        final t_2 $navController;

        BottomBarUpdateBlock(t_2 navController, k0_2<Boolean> bottomBarState, int i) {
            super(2);
            this.$navController = navController;
            this.$bottomBarState = bottomBarState;
            this.$$changed = i;
        }

        @Override // e7.p_2
        public w_2 p(k_2 composer, Integer num) {
            invoke(composer, num.intValue());
            return w_2.a;
        }

        public final void invoke(k_2 composer, int i) {
            BottomBarKt.BottomBar(this.$navController, this.$bottomBarState, composer, E0_2.a(this.$$changed | 1));
        }
    }

    /**
     * Click handler for one tab.
     */
    private static final class NavigateAction extends p_2 implements e7.a_2<w_2> {
        final o_2 $currentDestination;
        final BottomNavItem $screen;
        final t_2 $navController;

        NavigateAction(o_2 currentDestination, BottomNavItem bottomNavItem, t_2 navController) {
            super(0);
            this.$currentDestination = currentDestination;
            this.$screen = bottomNavItem;
            this.$navController = navController;
        }

        @Override // e7.a_2
        public w_2 d() {
            navigate();
            return w_2.a;
        }

        public final void navigate() {
            o_2 destination = this.$currentDestination;
            // A click before any destination exists does nothing.
            if (destination == null) {
                return;
            }
            g_2<o_2> hierarchy = o_2.v.c(destination);
            if (hierarchy == null) {
                return;
            }
            // Skip navigation when the screen is already part of the current hierarchy
            BottomNavItem bottomNavItem = this.$screen;
            Iterator<o_2> it = hierarchy.iterator();
            // Clicking the tab already in the hierarchy does nothing, so no duplicate entry is
            // pushed.
            while (it.hasNext()) {
                if (f7.o_2.b(it.next().j0(), bottomNavItem.getRoute())) {
                    return;
                }
            }
            // NavigateOptionsBlock is created with navController so the options are built against
            // the current graph.
            this.$navController.Q(this.$screen.getRoute(), new NavigateOptionsBlock(this.$navController));
        }
    }
}
