/*
 * Callback handed to the onboarding screen that moves the app to the main route. It checks the
 * controller's current destination first, so a repeat call while already on the main route does
 * nothing.
 */
package com.norvalio.smkpro.presentation;

import kotlin.Unit;

import androidx.navigation.NavController;

import kotlin.jvm.internal.Lambda;

import navigation.MainRoute;

final class AppNavigationKt$e$a extends Lambda implements kotlin.jvm.functions.Function0 {
    final NavController navController;

    AppNavigationKt$e$a(NavController navController) {
        super(0);
        this.navController = navController;
    }

    public final void a() {
        // OnBoardingContent calls this on every recomposition once the flag is set: navigate once only.
        if (navController.getCurrentDestination() != null && MainRoute.INSTANCE.getRoute().equals(navController.getCurrentDestination().getRoute())) {
            return;
        }
        // Null options and extras make this a plain push, so the onboarding entry stays beneath
        // main on the back stack.
        navController.navigate(MainRoute.INSTANCE.getRoute(), null, null);
    }

    @Override
    public Object invoke() {
        a();
        return Unit.INSTANCE;
    }


}
