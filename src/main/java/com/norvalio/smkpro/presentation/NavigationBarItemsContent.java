/*
 * Fills the navigation bar's row with one item per BottomNavItems entry, in list order, by calling
 * AddItem. It first records whether the row scope changed, then skips the whole body when nothing
 * changed and skipping is allowed. Every AddItem call gets the same destination and controller, so
 * all items agree on which one is selected.
 */
package com.norvalio.smkpro.presentation;

import androidx.compose.foundation.layout.RowScope;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.navigation.NavDestination;
import androidx.navigation.NavHostController;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

import java.util.Iterator;

final class NavigationBarItemsContent extends Lambda<Unit> implements Function3<RowScope, Composer, Integer, Unit> {
    final NavDestination $destination;
    final NavHostController $navController;

    NavigationBarItemsContent(NavDestination destination, NavHostController navController) {
        super(3);
        this.$destination = destination;
        this.$navController = navController;
    }

    @Override // Function3
    public Unit invoke(RowScope rowScope, Composer composer, Integer num) {
        drawNavigationItems(rowScope, composer, num.intValue());
        return Unit.INSTANCE;
    }

    public final void drawNavigationItems(RowScope NavigationBar, Composer composer, int i) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(NavigationBar, "$this$NavigationBar");
        // When the caller has not yet said whether the row scope changed, the composer is asked,
        // and the answer is recorded in the flags used by the skip test below.
        if ((i & 14) == 0) {
            i |= composer.changed(NavigationBar) ? 4 : 2;
        }
        if ((i & 91) == 18 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-777700072, i, -1, "com.norvalio.smkpro.presentation.BottomBar.<anonymous>.<anonymous>.<anonymous> (BottomBar.kt:51)");
        }
        // One AddItem call per entry, so the current list produces four items.
        Iterator<BottomNavItem> it = BottomBarKt.getBottomNavItems().iterator();
        while (it.hasNext()) {
            BottomBarKt.AddItem(NavigationBar, it.next(), this.$destination, this.$navController, composer, (i & 14) | 4608);
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
