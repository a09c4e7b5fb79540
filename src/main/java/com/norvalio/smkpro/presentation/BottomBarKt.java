/*
 * Draws an animated bottom navigation bar whose visibility follows a boolean state and whose items
 * switch between the app's top-level screens. BottomBar wraps the bar in AnimatedVisibility. Its
 * content reads the current back stack entry and provides a layout direction from the
 * configuration. It then passes the current destination and the controller down through
 * NavigationBarContent and NavigationBarItemsContent, which calls AddItem once per entry of
 * BottomNavItems. AddItem marks an item selected when its route is in the destination's hierarchy,
 * and its click runs NavigateAction. Each restart group registers an update block that re-invokes
 * the same function with the captured arguments.
 */
package com.norvalio.smkpro.presentation;

import androidx.compose.foundation.layout.RowScope;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import forwarders.IconKtFwd;
import forwarders.TextKtFwd;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.NavigationBarKt;

import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.CompositionLocalKt;

import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavDestination;
import androidx.navigation.NavHostController;

import androidx.navigation.compose.NavHostControllerKt;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.platform.CompositionLocalsKt;

import kotlin.jvm.internal.Lambda;

import java.util.Iterator;
import java.util.List;

import kotlin.sequences.Sequence;

import androidx.compose.animation.AnimatedVisibilityKt;

public final class BottomBarKt {
    /**
     * Fixed list of the four tab singletons. NavigationBarItemsContent adds the items in this
     * order, so reordering the list reorders the bar.
     */
    private static final List<BottomNavItem> BottomNavItems = CollectionsKt.listOf(
            BottomNavItem.HomeTab.INSTANCE,
            BottomNavItem.HistoryTab.INSTANCE,
            BottomNavItem.AddTab.INSTANCE,
            BottomNavItem.ProfileTab.INSTANCE);

    /**
     * Shows the bar while bottomBarState holds true and hides it when it holds false. Because the
     * value is read during composition, changing the state recomposes this call. The slide
     * transitions use EnterSlideOffset and ExitSlideOffset, which return the height they receive
     * unchanged. navController and bottomBarState must be non-null, or the parameter checks throw.
     */
    public static final void BottomBar(final NavHostController navController, final MutableState<Boolean> bottomBarState, Composer parentComposer, final int i) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(navController, "navController");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bottomBarState, "bottomBarState");
        Composer composer = parentComposer.startRestartGroup(-477430025);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-477430025, i, -1, "com.norvalio.smkpro.presentation.BottomBar (BottomBar.kt:30)");
        }
        // The bar's content is a composable lambda that captures only the controller. The
        // destination is read inside that content, so navigation changes recompose the content
        // rather than this outer call.
        AnimatedVisibilityKt.AnimatedVisibility(bottomBarState.getValue().booleanValue(), null, forwarders.EnterExitTransitionKtFwd.slideInVertically(EnterSlideOffset.INSTANCE), forwarders.EnterExitTransitionKtFwd.slideOutVertically(ExitSlideOffset.INSTANCE), null, (kotlin.jvm.functions.Function3) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda(composer, 140891935, true, new AnimatedBottomBarContent(navController)), composer, 200064, 18);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        // A non-null scope gets a block that re-runs BottomBar with the same controller, state and
        // flags when Compose recomposes just this group.
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new BottomBarUpdateBlock(navController, bottomBarState, i));
        }
    }

    /**
     * Adds one NavigationBarItem for screen to the enclosing row. currentDestination may be null;
     * the item is then never selected and its click does nothing. The receiver, screen and
     * navController must be non-null.
     */
    public static final void AddItem(final RowScope rowScope, final BottomNavItem screen, final NavDestination currentDestination, final NavHostController navController, Composer parentComposer, final int i) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rowScope, "<this>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(screen, "screen");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(navController, "navController");
        Composer composer = parentComposer.startRestartGroup(41702864);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(41702864, i, -1, "com.norvalio.smkpro.presentation.AddItem (BottomBar.kt:68)");
        }
        // Selected when the screen's route appears in the current destination's hierarchy
        boolean selected = false;
        // The loop visits the destination first and then each parent graph, stopping at the first
        // route equal to the screen's route. Example: if the current destination has its own route
        // inside a graph whose route is Home's route, the Home item is still selected through the
        // parent match.
        if (currentDestination != null) {
            Sequence<NavDestination> hierarchy = NavDestination.Companion.getHierarchy(currentDestination);
            if (hierarchy != null) {
                Iterator<NavDestination> it = hierarchy.iterator();
                while (true) {
                    if (it.hasNext()) {
                        if (kotlin.jvm.internal.Intrinsics.areEqual(it.next().getRoute(), screen.getRoute())) {
                            selected = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        // The click handler captures the destination seen in this composition, so a tap compares
        // against the hierarchy that was current when the item was drawn. The icon and the label
        // are separate composable lambdas built from the same screen.
        NavigationBarKt.NavigationBarItem(rowScope, selected, new NavigateAction(currentDestination, screen, navController), (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda(composer, 1964316469, true, new IconContent(screen)), null, false, (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda(composer, 1047412882, true, new LabelContent(screen)), false, null, null, composer, (i & 14) | 1575936, 472);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            // Re-runs AddItem for this single item with the same row, screen, destination and
            // controller when only its scope recomposes.
            scope.updateScope(new AddItemUpdateBlock(rowScope, screen, currentDestination, navController, i));
        }
    }

    /**
     * Returns the shared list itself; every caller sees the same four items in the same order.
     */
    public static final List<BottomNavItem> getBottomNavItems() {
        return BottomNavItems;
    }

    /**
     * Content shown inside AnimatedVisibility. It keeps the controller so that each composition
     * can observe the top of the back stack.
     */
    private static final class AnimatedBottomBarContent extends Lambda<Unit> implements kotlin.jvm.functions.Function3<androidx.compose.animation.AnimatedVisibilityScope, Composer, Integer, Unit> {
        final NavHostController $navController;

        AnimatedBottomBarContent(NavHostController navController) {
            super(3);
            this.$navController = navController;
        }

        @Override // Function3
        public Unit invoke(androidx.compose.animation.AnimatedVisibilityScope scope, Composer composer, Integer num) {
            drawBottomBar(scope, composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void drawBottomBar(androidx.compose.animation.AnimatedVisibilityScope AnimatedVisibility, Composer composer, int i) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(AnimatedVisibility, "$this$AnimatedVisibility");
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(140891935, i, -1, "com.norvalio.smkpro.presentation.BottomBar.<anonymous> (BottomBar.kt:37)");
            }
            // currentBackStackEntryAsState makes this content recompose whenever navigation
            // changes the top entry. With no entry, destination is null, so no item is selected
            // and clicks are ignored.
            NavBackStackEntry backStackEntry = drawBottomBar$lambda$0(NavHostControllerKt.currentBackStackEntryAsState(this.$navController, composer, 8));
            NavDestination destination = backStackEntry != null ? backStackEntry.getDestination() : null;
            // Provide the layout direction taken from the current configuration
            ProvidableCompositionLocal<androidx.compose.ui.unit.LayoutDirection> localLayoutDirection = CompositionLocalsKt.getLocalLayoutDirection();
            // Configuration reports 0 for left-to-right and 1 for right-to-left, which matches the
            // enum ordinals Ltr=0 and Rtl=1. Example: a value of 1 provides Rtl; 0, or any other
            // value, provides Ltr.
            int layoutDirection = composer.consume(AndroidCompositionLocals_androidKt.getLocalConfiguration()).getLayoutDirection();
            androidx.compose.ui.unit.LayoutDirection rtl = androidx.compose.ui.unit.LayoutDirection.Rtl;
            // The provided direction covers the whole navigation bar, so in right-to-left mode the
            // items run from right to left. The destination read above is handed to
            // NavigationBarContent.
            CompositionLocalKt.CompositionLocalProvider(localLayoutDirection.provides(layoutDirection != rtl.ordinal() ? androidx.compose.ui.unit.LayoutDirection.Ltr : rtl), (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda(composer, 233106015, true, new NavigationBarContent(destination, this.$navController)), composer, ProvidedValue.$stable | 48);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }

        private static final NavBackStackEntry drawBottomBar$lambda$0(State<NavBackStackEntry> state) {
            return state.getValue();
        }
    }

    /**
     * Draws the screen's icon inside its NavigationBarItem.
     */
    private static final class IconContent extends Lambda<Unit> implements kotlin.jvm.functions.Function2<Composer, Integer, Unit> {
        final BottomNavItem $screen;

        IconContent(BottomNavItem bottomNavItem) {
            super(2);
            this.$screen = bottomNavItem;
        }

        @Override // Function2
        public Unit invoke(Composer composer, Integer num) {
            invoke(composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(Composer composer, int i) {
            // When Compose reports no changed input and the composer allows skipping, the earlier
            // output is kept and nothing is redrawn.
            if ((i & 11) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
                return;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1964316469, i, -1, "com.norvalio.smkpro.presentation.AddItem.<anonymous> (BottomBar.kt:79)");
            }
            IconKtFwd.Icon(this.$screen.getIcon(), null, composer, 48);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    /**
     * Draws the item's one-line text label.
     */
    private static final class LabelContent extends Lambda<Unit> implements kotlin.jvm.functions.Function2<Composer, Integer, Unit> {
        final BottomNavItem $screen;

        LabelContent(BottomNavItem bottomNavItem) {
            super(2);
            this.$screen = bottomNavItem;
        }

        @Override // Function2
        public Unit invoke(Composer composer, Integer num) {
            invoke(composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(Composer composer, int i) {
            if ((i & 11) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
                return;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1047412882, i, -1, "com.norvalio.smkpro.presentation.AddItem.<anonymous> (BottomBar.kt:71)");
            }
            // The text is resolved from the screen's string resource id on each composition and
            // drawn in the theme's bodySmall style.
            String label = androidx.compose.ui.res.StringResources_androidKt.stringResource(this.$screen.getLabelRes(), composer, 0);
            androidx.compose.ui.text.TextStyle style = MaterialTheme.INSTANCE.getTypography(composer, MaterialTheme.$stable).getBodySmall();
            TextKtFwd.TextEllipsis(label, 1, style, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    /**
     * Restart block for AddItem. It holds every argument so that one item can recompose without
     * its parent.
     */
    private static final class AddItemUpdateBlock extends Lambda<Unit> implements kotlin.jvm.functions.Function2<Composer, Integer, Unit> {
        final NavDestination $currentDestination;
        final BottomNavItem $screen;
        final RowScope $this_AddItem;
        final int $$changed;
        final NavHostController $navController;

        AddItemUpdateBlock(RowScope rowScope, BottomNavItem bottomNavItem, NavDestination currentDestination, NavHostController navController, int i) {
            super(2);
            this.$this_AddItem = rowScope;
            this.$screen = bottomNavItem;
            this.$currentDestination = currentDestination;
            this.$navController = navController;
            this.$$changed = i;
        }

        @Override // Function2
        public Unit invoke(Composer composer, Integer num) {
            invoke(composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(Composer composer, int i) {
            BottomBarKt.AddItem(this.$this_AddItem, this.$screen, this.$currentDestination, this.$navController, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        }
    }

    /**
     * Restart block for BottomBar. It holds the controller, the visibility state and the original
     * changed flags.
     */
    private static final class BottomBarUpdateBlock extends Lambda<Unit> implements kotlin.jvm.functions.Function2<Composer, Integer, Unit> {
        final MutableState<Boolean> $bottomBarState;
        final int $$changed;
        final NavHostController $navController;

        BottomBarUpdateBlock(NavHostController navController, MutableState<Boolean> bottomBarState, int i) {
            super(2);
            this.$navController = navController;
            this.$bottomBarState = bottomBarState;
            this.$$changed = i;
        }

        @Override // Function2
        public Unit invoke(Composer composer, Integer num) {
            invoke(composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(Composer composer, int i) {
            BottomBarKt.BottomBar(this.$navController, this.$bottomBarState, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        }
    }

    /**
     * Click handler for one item. It navigates to the screen's route unless that route is already
     * in the current hierarchy.
     */
    private static final class NavigateAction extends Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {
        final NavDestination $currentDestination;
        final BottomNavItem $screen;
        final NavHostController $navController;

        NavigateAction(NavDestination currentDestination, BottomNavItem bottomNavItem, NavHostController navController) {
            super(0);
            this.$currentDestination = currentDestination;
            this.$screen = bottomNavItem;
            this.$navController = navController;
        }

        @Override // Function0
        public Unit invoke() {
            navigate();
            return Unit.INSTANCE;
        }

        public final void navigate() {
            NavDestination destination = this.$currentDestination;
            // With no current destination there is nothing to compare against, so a tap before the
            // first destination appears is ignored.
            if (destination == null) {
                return;
            }
            Sequence<NavDestination> hierarchy = NavDestination.Companion.getHierarchy(destination);
            if (hierarchy == null) {
                return;
            }
            // Skip navigation when the screen is already part of the current hierarchy
            BottomNavItem bottomNavItem = this.$screen;
            Iterator<NavDestination> it = hierarchy.iterator();
            while (it.hasNext()) {
                // Example: tapping Home while Home's route is the current destination or one of
                // its parent graphs returns here, and the back stack stays unchanged.
                if (kotlin.jvm.internal.Intrinsics.areEqual(it.next().getRoute(), bottomNavItem.getRoute())) {
                    return;
                }
            }
            // Navigation uses NavigateOptionsBlock, which pops to the graph's start destination
            // and launches single top.
            this.$navController.navigate(this.$screen.getRoute(), new NavigateOptionsBlock(this.$navController));
        }
    }
}
