package com.norvalio.smkpro.presentation;

import R6.w_2;

import W1.k_2;

import f7.p_2;

import navigation.MainRoute;

/**
 * Called when onboarding finishes. Passes the main route to the nav controller with the remaining
 * arguments left at their defaults.
 */
final class AppNavigationKt$e$a extends p_2 implements e7.a_2 {
    final k_2 navController;

    AppNavigationKt$e$a(k_2 navController) {
        super(0);
        this.navController = navController;
    }

    public final void a() {
        k_2.R(navController, MainRoute.INSTANCE.getRoute(), null, null, 6, null);
    }

    @Override
    public Object d() {
        a();
        return w_2.a;
    }


}
