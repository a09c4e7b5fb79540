package com.norvalio.smkpro.presentation;

import C.z_2;

import R6.w_2;

import V.E0_2;
import V.J_2;
import V.O0_2;
import V.k0_2;
import V.k_2;
import V.n_2;

import W1.h_2;
import W1.r_2;
import W1.t_2;

import X1.i_2;

import android.app.Activity;

import androidx.compose.animation.j_2;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.lifecycle.O_2;
import androidx.lifecycle.S_2;
import androidx.lifecycle.U_2;

import com.norvalio.smkpro.presentation.settings.SettingsViewModel;

import e7.l_2;

import f7.o_2;
import f7.p_2;

import java.util.Iterator;

import app.main.MainScreenKt;

import navigation.AboutRoute;
import navigation.MainRoute;
import navigation.OnBoardingRoute;
import navigation.PurchaseRoute;
import navigation.SettingsRoute;
import navigation.SlideRoute;

import onboarding.OnBoardingScreenKt;

import x.D_2;

/**
 * Builds the navigation graph. Each screen function registers one route and decides whether the
 * bottom bar is shown on it.
 */
public final class AppNavigationKt {

    /**
     * Hosts the graph starting at startDestination, which should name one of the routes registered
     * in Graph. All reference arguments are checked for null before anything is composed.
     */
    public static final void AppNavigation(final boolean useDesignSystem, final t_2 navController, final String startDestination, final int slideOffset, final z_2 bottomBarPadding, final k0_2<Boolean> bottomBarState, final Activity activity, k_2 composer, final int changed) {
        o_2.g(navController, "navController");
        o_2.g(startDestination, "startDestination");
        o_2.g(bottomBarPadding, "bottomBarPadding");
        o_2.g(bottomBarState, "bottomBarState");
        o_2.g(activity, "activity");

        k_2 composer1 = composer.s(1064828565);
        if (n_2.I()) {
            n_2.U(1064828565, changed, -1, "com.norvalio.smkpro.presentation.AppNavigation (AppNavigation.kt:37)");
        }

        // Registers every screen of the navigation graph
        final class Graph extends p_2 implements l_2 {
            Graph() {
                super(1);
            }

            /**
             * Five routes are registered: onboarding, main, settings, about and purchase.
             */
            public final void a(r_2 builder) {
                onBoardingScreen(builder, navController, bottomBarState);
                mainScreenScreen(builder, useDesignSystem, navController, bottomBarPadding, bottomBarState);
                settingsScreen(builder, navController, slideOffset, bottomBarPadding, bottomBarState);
                onAboutScreen(builder, navController, bottomBarState, bottomBarPadding, activity);
                onPurchaseScreen(builder, navController, bottomBarState, bottomBarPadding, activity);
            }

            @Override
            public Object k(Object builder) {
                a((r_2) builder);
                return w_2.a;
            }
        }
        X1.k_2.b(navController, startDestination, null, null, null, null, null, null, null, new Graph(), composer1, changed >> 3 & 112 | 8, 508);
        if (n_2.I()) {
            n_2.T();
        }

        // The scope is null when there is nothing to recompose. Otherwise the recompose callback
        // re-invokes AppNavigation with the same captured arguments.
        O0_2 scope = composer1.A();
        if (scope != null) {
            final class Recompose extends p_2 implements e7.p_2 {
                Recompose() {
                    super(2);
                }

                public final void a(k_2 composer2, int changed2) {
                    AppNavigation(useDesignSystem, navController, startDestination, slideOffset, bottomBarPadding, bottomBarState, activity, composer2, E0_2.a(changed | 1));
                }

                @Override
                public Object p(Object composer2, Object changed2) {
                    a((k_2) composer2, ((Number) changed2).intValue());
                    return w_2.a;
                }
            }
            scope.a(new Recompose());
        }
    }

    /**
     * Registers the main route. It shows the bottom bar, applies the fixed system bar colors, and
     * finishes the host activity on back press.
     */
    public static final void mainScreenScreen(r_2 builder, final boolean useDesignSystem, W1.k_2 navController, final z_2 bottomBarPadding, final k0_2<Boolean> bottomBarState) {
        o_2.g(builder, "<this>");
        o_2.g(navController, "navController");
        o_2.g(bottomBarPadding, "bottomBarPadding");
        o_2.g(bottomBarState, "bottomBarState");
        final class MainScreenContent extends p_2 implements e7.r_2 {
            MainScreenContent() {
                super(4);
            }

            public final void a(w.b_2 scope, h_2 entry, k_2 composer, int changed) {
                if (n_2.I()) {
                    n_2.U(-1161876989, changed, -1, "com.norvalio.smkpro.presentation.mainScreenScreen.<anonymous> (AppNavigation.kt:112)");
                }
                // Written during composition, so it runs again on every recomposition of this
                // entry.
                bottomBarState.setValue(Boolean.TRUE);
                N2.c_2 systemUiController = N2.d_2.e(null, composer, 0, 1);
                composer.f(1284145954);
                // The color callback is rebuilt only on first composition or when
                // systemUiController differs from the last one seen. Otherwise the remembered
                // callback is reused.
                boolean controllerChanged = composer.R(systemUiController);
                Object remembered = composer.g();
                if (controllerChanged || remembered == k_2.a.a()) {
                    remembered = new AppNavigationKt$c$a(systemUiController);
                    composer.J(remembered);
                }
                e7.a_2 applyBarColors = (e7.a_2) remembered;
                composer.O();
                J_2.g(applyBarColors, composer, 0);
                Object context = composer.o(AndroidCompositionLocals_androidKt.g());
                // Null when the composition context is not an Activity. The back callback then
                // does nothing.
                Activity hostActivity = context instanceof Activity ? (Activity) context : null;
                // Back press on the main screen closes the activity
                c.d_2.a(true, new AppNavigationKt$c$b(hostActivity), composer, 6, 0);
                bottomBarState.setValue(Boolean.TRUE);
                MainScreenKt.MainScreen(useDesignSystem, null, bottomBarPadding, composer, 0, 2);
                if (n_2.I()) {
                    n_2.T();
                }
            }

            @Override
            public Object n(Object scope, Object entry, Object composer, Object changed) {
                a((w.b_2) scope, (h_2) entry, (k_2) composer, ((Number) changed).intValue());
                return w_2.a;
            }
        }
        i_2.b(builder, MainRoute.INSTANCE.getRoute(), null, null, null, null, null, null, d0.c_2.c(-1161876989, true, new MainScreenContent()), 126, null);
    }

    /**
     * Registers the about route with the bottom bar visible.
     */
    public static final void onAboutScreen(r_2 builder, final W1.k_2 navController, final k0_2<Boolean> bottomBarState, final z_2 bottomBarPadding, Activity activity) {
        o_2.g(builder, "<this>");
        o_2.g(navController, "navController");
        o_2.g(bottomBarState, "bottomBarState");
        o_2.g(bottomBarPadding, "bottomBarPadding");
        o_2.g(activity, "activity");
        final class AboutContent extends p_2 implements e7.r_2 {
            AboutContent() {
                super(4);
            }

            public final void a(w.b_2 scope, h_2 entry, k_2 composer, int changed) {
                if (n_2.I()) {
                    n_2.U(391672357, changed, -1, "com.norvalio.smkpro.presentation.onAboutScreen.<anonymous> (AppNavigation.kt:95)");
                }
                bottomBarState.setValue(Boolean.TRUE);
                com.norvalio.smkpro.presentation.about.AboutScreenKt.AboutScreen(navController, bottomBarPadding, composer, 8);
                if (n_2.I()) {
                    n_2.T();
                }
            }

            @Override
            public Object n(Object scope, Object entry, Object composer, Object changed) {
                a((w.b_2) scope, (h_2) entry, (k_2) composer, ((Number) changed).intValue());
                return w_2.a;
            }
        }
        i_2.b(builder, AboutRoute.INSTANCE.getRoute(), null, null, null, null, null, null, d0.c_2.c(391672357, true, new AboutContent()), 126, null);
    }

    /**
     * Registers the onboarding route. Finishing onboarding passes the main route to the nav
     * controller.
     */
    public static final void onBoardingScreen(r_2 builder, final W1.k_2 navController, final k0_2<Boolean> bottomBarState) {
        o_2.g(builder, "<this>");
        o_2.g(navController, "navController");
        o_2.g(bottomBarState, "bottomBarState");
        final class OnBoardingContent extends p_2 implements e7.r_2 {
            OnBoardingContent() {
                super(4);
            }

            public final void a(w.b_2 scope, h_2 entry, k_2 composer, int changed) {
                if (n_2.I()) {
                    n_2.U(-1736397680, changed, -1, "com.norvalio.smkpro.presentation.onBoardingScreen.<anonymous> (AppNavigation.kt:59)");
                }
                // Onboarding is the only route here that hides the bottom bar. Every other screen
                // sets it back to true when composed.
                bottomBarState.setValue(Boolean.FALSE);
                OnBoardingScreenKt.OnBoardingScreen(new AppNavigationKt$e$a(navController), composer, 0);
                if (n_2.I()) {
                    n_2.T();
                }
            }

            @Override
            public Object n(Object scope, Object entry, Object composer, Object changed) {
                a((w.b_2) scope, (h_2) entry, (k_2) composer, ((Number) changed).intValue());
                return w_2.a;
            }
        }
        i_2.b(builder, OnBoardingRoute.INSTANCE.getRoute(), null, null, null, null, null, null, d0.c_2.c(-1736397680, true, new OnBoardingContent()), 126, null);
    }

    /**
     * Registers the purchase route with the bottom bar visible. The activity is passed through to
     * PurchaseScreen.
     */
    public static final void onPurchaseScreen(r_2 builder, final W1.k_2 navController, final k0_2<Boolean> bottomBarState, final z_2 bottomBarPadding, final Activity activity) {
        o_2.g(builder, "<this>");
        o_2.g(navController, "navController");
        o_2.g(bottomBarState, "bottomBarState");
        o_2.g(bottomBarPadding, "bottomBarPadding");
        o_2.g(activity, "activity");
        final class PurchaseContent extends p_2 implements e7.r_2 {
            PurchaseContent() {
                super(4);
            }

            public final void a(w.b_2 scope, h_2 entry, k_2 composer, int changed) {
                if (n_2.I()) {
                    n_2.U(-1340037183, changed, -1, "com.norvalio.smkpro.presentation.onPurchaseScreen.<anonymous> (AppNavigation.kt:75)");
                }
                bottomBarState.setValue(Boolean.TRUE);
                com.norvalio.smkpro.presentation.iap.PurchaseScreenKt.PurchaseScreen(navController, bottomBarPadding, activity, null, composer, 520, 8);
                if (n_2.I()) {
                    n_2.T();
                }
            }

            @Override
            public Object n(Object scope, Object entry, Object composer, Object changed) {
                a((w.b_2) scope, (h_2) entry, (k_2) composer, ((Number) changed).intValue());
                return w_2.a;
            }
        }
        i_2.b(builder, PurchaseRoute.INSTANCE.getRoute(), null, null, null, null, null, null, d0.c_2.c(-1340037183, true, new PurchaseContent()), 126, null);
    }

    /**
     * Registers the settings route with its own enter and exit transitions. They apply only when
     * the slide route is found; otherwise both return null.
     */
    public static final void settingsScreen(r_2 builder, final W1.k_2 navController, final int slideOffset, final z_2 bottomBarPadding, final k0_2<Boolean> bottomBarState) {
        o_2.g(builder, "<this>");
        o_2.g(navController, "navController");
        o_2.g(bottomBarPadding, "bottomBarPadding");
        o_2.g(bottomBarState, "bottomBarState");
        // Slides in only when coming from the slide route
        final class SettingsEnterTransition extends p_2<j_2> implements l_2<androidx.compose.animation.d_2<h_2>, j_2> {
            SettingsEnterTransition() {
                super(1);
            }

            @Override
            public final j_2 k(androidx.compose.animation.d_2<h_2> scope) {
                for (Iterator<W1.o_2> iterator = W1.o_2.v.c(scope.a().g()).iterator(); iterator.hasNext();) {
                    W1.o_2 destination = iterator.next();
                    if (o_2.b(destination.j0(), SlideRoute.INSTANCE.getRoute())) {
                        // Slide and fade both last 200 ms, so they end together. The slide offset
                        // comes from AppNavigationKt$g$a.
                        return androidx.compose.animation.f_2.A(x.j_2.k(200, 0, D_2.d(), 2, null), new AppNavigationKt$g$a(slideOffset))
                                .c(androidx.compose.animation.f_2.o(x.j_2.k(200, 0, null, 6, null), 0.0F, 2, null));
                    }
                }
                // No slide route found, so no enter transition is chosen here.
                return null;
            }
        }
        final class SettingsExitTransition extends p_2<androidx.compose.animation.h_2>
                implements l_2<androidx.compose.animation.d_2<h_2>, androidx.compose.animation.h_2> {
            SettingsExitTransition() {
                super(1);
            }

            @Override
            public final androidx.compose.animation.h_2 k(androidx.compose.animation.d_2<h_2> scope) {
                for (Iterator<W1.o_2> iterator = W1.o_2.v.c(scope.a().g()).iterator(); iterator.hasNext();) {
                    W1.o_2 destination = iterator.next();
                    if (o_2.b(destination.j0(), SlideRoute.INSTANCE.getRoute())) {
                        // Mirrors the enter transition: 200 ms slide plus a 200 ms fade, with the
                        // offset from AppNavigationKt$h$a.
                        return androidx.compose.animation.f_2.w(x.j_2.k(200, 0, D_2.d(), 2, null), new AppNavigationKt$h$a(slideOffset))
                                .c(androidx.compose.animation.f_2.m(x.j_2.k(200, 0, null, 6, null), 0.0F, 2, null));
                    }
                }
                // No slide route found, so no exit transition is chosen here.
                return null;
            }
        }
        final class SettingsContent extends p_2 implements e7.r_2 {
            SettingsContent() {
                super(4);
            }

            public final void a(w.b_2 scope, h_2 entry, k_2 composer, int changed) {
                if (n_2.I()) {
                    n_2.U(-2039531330, changed, -1, "com.norvalio.smkpro.presentation.settingsScreen.<anonymous> (AppNavigation.kt:181)");
                }
                bottomBarState.setValue(Boolean.TRUE);
                composer.f(1890788296);
                // The settings view model is scoped to the owner current at this point. It throws
                // rather than build a view model without an owner.
                U_2 owner = S1.a_2.a_5.a(composer, S1.a_2.c);
                if (owner == null) {
                    throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                }
                S_2.c_2 factory = N1.a_2.a(owner, composer, 0);
                composer.f(1729797275);
                // Uses the owner's own extras when it is of that type; otherwise it uses
                // R1.a_2.a_3.b.
                R1.a_2 extras = owner instanceof androidx.lifecycle.i_2 ? ((androidx.lifecycle.i_2) owner).n() : R1.a_2.a_3.b;
                O_2 created = S1.c_2.b(SettingsViewModel.class, owner, null, factory, extras, composer, 36936, 0);
                // These two O() calls pair with the two f() calls at the start of this block. Add
                // or remove them in pairs.
                composer.O();
                composer.O();
                SettingsViewModel model = (SettingsViewModel) created;
                com.norvalio.smkpro.presentation.settings.SettingsScreenKt.SettingsScreen(navController, bottomBarPadding, model, composer, 520);
                if (n_2.I()) {
                    n_2.T();
                }
            }

            @Override
            public Object n(Object scope, Object entry, Object composer, Object changed) {
                a((w.b_2) scope, (h_2) entry, (k_2) composer, ((Number) changed).intValue());
                return w_2.a;
            }
        }
        i_2.b(builder, SettingsRoute.INSTANCE.getRoute(), null, null, null, new SettingsEnterTransition(), new SettingsExitTransition(), null,
                d0.c_2.c(-2039531330, true, new SettingsContent()), 78, null);
    }

 }
