package com.norvalio.smkpro.presentation;

import C.H_2;

import R6.w_2;

import V.k_2;
import V.n_2;

import W1.o_2;
import W1.t_2;

import e7.q_2;

import f7.p_2;

import java.util.Iterator;

/**
 * Adds one tab per entry of getBottomNavItems, in list order, all sharing one destination and
 * navController.
 */
final class NavigationBarItemsContent extends p_2 implements q_2<H_2, k_2, Integer, w_2> {
    final o_2 $destination;
    final t_2 $navController;

    NavigationBarItemsContent(o_2 destination, t_2 navController) {
        super(3);
        this.$destination = destination;
        this.$navController = navController;
    }

    @Override // e7.q_2
    public w_2 h(H_2 rowScope, k_2 composer, Integer num) {
        drawNavigationItems(rowScope, composer, num.intValue());
        return w_2.a;
    }

    public final void drawNavigationItems(H_2 NavigationBar, k_2 composer, int i) {
        f7.o_2.g(NavigationBar, "$this$NavigationBar");
        // When the caller gave no change bits for the row scope, they are computed here: 4 if it
        // changed, 2 if it did not.
        if ((i & 14) == 0) {
            i |= composer.R(NavigationBar) ? 4 : 2;
        }
        // Skips redrawing the items when the inputs are unchanged and the composer allows
        // skipping.
        if ((i & 91) == 18 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(-777700072, i, -1, "com.norvalio.smkpro.presentation.BottomBar.<anonymous>.<anonymous>.<anonymous> (BottomBar.kt:51)");
        }
        Iterator<BottomNavItem> it = BottomBarKt.getBottomNavItems().iterator();
        while (it.hasNext()) {
            // Only the row-scope bits (i & 14) are passed to each item. The remaining flag bits
            // are fixed.
            BottomBarKt.AddItem(NavigationBar, it.next(), this.$destination, this.$navController, composer, (i & 14) | 4608);
        }
        if (n_2.I()) {
            n_2.T();
        }
    }
}
