/*
 * Navigation options applied when a bottom bar tab is tapped. The back stack is popped to the
 * graph's start destination, keeping the start destination itself. The target is then launched
 * single top, so it is not stacked on a copy of itself. Example: start → A → B, then tapping C
 * leaves start → C.
 */
package com.norvalio.smkpro.presentation;

import androidx.navigation.NavGraph;
import androidx.navigation.NavHostController;
import androidx.navigation.NavOptionsBuilder;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class NavigateOptionsBlock extends Lambda<Unit> implements Function1<NavOptionsBuilder, Unit> {
    final NavHostController $navController;

    NavigateOptionsBlock(NavHostController navController) {
        super(1);
        this.$navController = navController;
    }

    @Override // Function1
    public Unit invoke(NavOptionsBuilder navigate) {
        Intrinsics.checkNotNullParameter(navigate, "$this$navigate");
        // The start destination is looked up from the controller's current graph on every tap.
        navigate.popUpTo(NavGraph.Companion.findStartDestination(this.$navController.getGraph()).getId(), PopUpToStartBlock.INSTANCE);
        navigate.setLaunchSingleTop(true);
        return Unit.INSTANCE;
    }
}
