package com.norvalio.smkpro.presentation;

import C.U_2;

import R6.w_2;

import T.e0_2;

import V.k_2;
import V.n_2;

import W1.o_2;
import W1.t_2;

import e7.q_2;

import f7.p_2;

/**
 * Draws the navigation bar surface with the tab row inside. Every tab gets the same destination
 * snapshot taken by the caller.
 */
final class NavigationBarContent extends p_2 implements e7.p_2<k_2, Integer, w_2> {
    final o_2 $destination;
    final t_2 $navController;

    NavigationBarContent(o_2 destination, t_2 navController) {
        super(2);
        this.$destination = destination;
        this.$navController = navController;
    }

    @Override // e7.p_2
    public w_2 p(k_2 composer, Integer num) {
        drawNavigationBar(composer, num.intValue());
        return w_2.a;
    }

    public final void drawNavigationBar(k_2 composer, int i) {
        // When the change bits show no change and skipping is allowed, the bar drawn last time is
        // kept.
        if ((i & 11) == 2 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(233106015, i, -1, "com.norvalio.smkpro.presentation.BottomBar.<anonymous>.<anonymous> (BottomBar.kt:48)");
        }
        e0_2.a(U_2.a(androidx.compose.ui.e_2.a_5), 0L, 0L, 0.0f, null, (q_2) d0.c_2.b(composer, -777700072, true, new NavigationBarItemsContent(this.$destination, this.$navController)), composer, 196608, 30);
        if (n_2.I()) {
            n_2.T();
        }
    }
}
