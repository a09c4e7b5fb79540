/*
 * Side-effect callback that gives the status bar and the navigation bar the same fixed color
 * through the given system UI controller. The main screen entry builds it, remembers it and runs
 * it after composition.
 */
package com.norvalio.smkpro.presentation;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import androidx.compose.ui.graphics.ColorKt;

import forwarders.SystemUiControllerFwd;

final class AppNavigationKt$c$a extends Lambda implements kotlin.jvm.functions.Function0 {
    final com.google.accompanist.systemuicontroller.SystemUiController state;

    AppNavigationKt$c$a(com.google.accompanist.systemuicontroller.SystemUiController state) {
        super(0);
        this.state = state;
    }

    /**
     * Both calls use the same color literal, so changing it in one call and not the other makes
     * the two bars differ.
     */
    public final void a() {
        SystemUiControllerFwd.setStatusBarColor(state, ColorKt.Color(4281018667L), false);
        SystemUiControllerFwd.setNavigationBarColor(state, ColorKt.Color(4281018667L), false, true);
    }

    @Override
    public Object invoke() {
        a();
        return Unit.INSTANCE;
    }


}
