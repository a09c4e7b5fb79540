/*
 * Composable body, placed under the layout-direction provider, that draws the Material navigation
 * bar. The bar's modifier pads it by the system navigation bar insets, so the items are not
 * covered by the system's gesture or button area. The bar's row content is
 * NavigationBarItemsContent, which receives the same destination and controller that this lambda
 * captured. The body is skipped when Compose reports no change and skipping is allowed.
 */
package com.norvalio.smkpro.presentation;

import androidx.compose.foundation.layout.WindowInsetsPadding_androidKt;

import kotlin.Unit;

import forwarders.NavigationBarKtFwd;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.navigation.NavDestination;
import androidx.navigation.NavHostController;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

final class NavigationBarContent extends Lambda<Unit> implements kotlin.jvm.functions.Function2<Composer, Integer, Unit> {
    final NavDestination $destination;
    final NavHostController $navController;

    NavigationBarContent(NavDestination destination, NavHostController navController) {
        super(2);
        this.$destination = destination;
        this.$navController = navController;
    }

    @Override // Function2
    public Unit invoke(Composer composer, Integer num) {
        drawNavigationBar(composer, num.intValue());
        return Unit.INSTANCE;
    }

    public final void drawNavigationBar(Composer composer, int i) {
        if ((i & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(233106015, i, -1, "com.norvalio.smkpro.presentation.BottomBar.<anonymous>.<anonymous> (BottomBar.kt:48)");
        }
        // A new items lambda is built each time this body runs, carrying the captured destination
        // into every item.
        NavigationBarKtFwd.NavigationBar(WindowInsetsPadding_androidKt.navigationBarsPadding(androidx.compose.ui.Modifier.Companion), (Function3) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda(composer, -777700072, true, new NavigationBarItemsContent(this.$destination, this.$navController)), composer, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
