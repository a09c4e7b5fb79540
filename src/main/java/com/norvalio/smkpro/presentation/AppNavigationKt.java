/*
 * Builds the app's navigation host and registers the onboarding, main, settings, about and
 * purchase routes on it. AppNavigation creates the NavHost with the caller's controller and start
 * route, and its graph lambda calls each registration helper with only the shared values that
 * screen needs. Each screen entry writes the shared bottomBarState when composed: onboarding hides
 * the bottom bar and the other entries show it, and bottomBarPadding goes down to the screens laid
 * out around that bar. Only settings gets custom slide-and-fade transitions and a Hilt-created
 * view model, and only the main entry colors the system bars and makes back press finish the
 * activity.
 */
package com.norvalio.smkpro.presentation;

import androidx.compose.foundation.layout.PaddingValues;

import kotlin.Unit;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavGraphBuilder;
import androidx.navigation.NavHostController;

import androidx.navigation.compose.NavGraphBuilderKt;

import android.app.Activity;

import androidx.compose.animation.ExitTransition;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.norvalio.smkpro.presentation.settings.SettingsViewModel;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Iterator;

import app.main.MainScreenKt;

import navigation.AboutRoute;
import navigation.MainRoute;
import navigation.OnBoardingRoute;
import navigation.PurchaseRoute;
import navigation.SettingsRoute;
import navigation.SlideRoute;

import app.onboarding.OnBoardingScreenKt;

import androidx.compose.animation.core.EasingKt;

public final class AppNavigationKt {

    /**
     * Composable entry point whose parameters are captured by the graph and restart lambdas below,
     * so a recomposition with new values rebuilds the graph with them. Every object parameter must
     * be non-null; a null one throws NullPointerException before any composition work starts.
     */
    public static final void AppNavigation(final boolean useDesignSystem, final NavHostController navController, final String startDestination, final int slideOffset, final PaddingValues bottomBarPadding, final MutableState<Boolean> bottomBarState, final Activity activity, Composer composer, final int changed) {
        Intrinsics.checkNotNullParameter(navController, "navController");
        Intrinsics.checkNotNullParameter(startDestination, "startDestination");
        Intrinsics.checkNotNullParameter(bottomBarPadding, "bottomBarPadding");
        Intrinsics.checkNotNullParameter(bottomBarState, "bottomBarState");
        Intrinsics.checkNotNullParameter(activity, "activity");

        // Opens a restart group so Compose can rerun just this function; endRestartGroup below
        // must close it before the restart lambda is registered.
        Composer composer1 = composer.startRestartGroup(1064828565);
        if (ComposerKt.isTraceInProgress()) {
            // Tracing only runs while a composition trace is recording, and each traceEventStart
            // must be matched by the traceEventEnd after NavHost.
            ComposerKt.traceEventStart(1064828565, changed, -1, "com.norvalio.smkpro.presentation.AppNavigation (AppNavigation.kt:37)");
        }

        // Registers every screen of the navigation graph
        final class Graph extends Lambda implements Function1 {
            Graph() {
                super(1);
            }

            /**
             * Registration order does not choose the first screen; startDestination does, and it
             * must name one of the routes added here. Each helper adds exactly one composable
             * destination to the same builder.
             */
            public final void a(NavGraphBuilder builder) {
                onBoardingScreen(builder, navController, bottomBarState);
                mainScreenScreen(builder, useDesignSystem, navController, bottomBarPadding, bottomBarState);
                settingsScreen(builder, navController, slideOffset, bottomBarPadding, bottomBarState);
                onAboutScreen(builder, navController, bottomBarState, bottomBarPadding, activity);
                onPurchaseScreen(builder, navController, bottomBarState, bottomBarPadding, activity);
            }

            @Override
            public Object invoke(Object builder) {
                a((NavGraphBuilder) builder);
                return Unit.INSTANCE;
            }
        }
        // Only the controller, the start route and the graph lambda are supplied. The null slots
        // are filled with NavHost's own defaults, as the trailing default mask tells it, and part
        // of this call's changed flags is passed on.
        androidx.navigation.compose.NavHostKt.NavHost(navController, startDestination, null, null, null, null, null, null, null, new Graph(), composer1, changed >> 3 & 112 | 8, 508);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

        // endRestartGroup returns null when nothing in the group read state that could change, and
        // then no restart lambda is registered.
        ScopeUpdateScope scope = composer1.endRestartGroup();
        if (scope != null) {
            final class Recompose extends Lambda implements kotlin.jvm.functions.Function2 {
                Recompose() {
                    super(2);
                }

                public final void a(Composer composer2, int changed2) {
                    // Re-invokes AppNavigation with the same captured arguments; OR-ing 1 into the
                    // flags makes the restarted call run its body instead of skipping.
                    AppNavigation(useDesignSystem, navController, startDestination, slideOffset, bottomBarPadding, bottomBarState, activity, composer2, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                }

                @Override
                public Object invoke(Object composer2, Object changed2) {
                    a((Composer) composer2, ((Number) changed2).intValue());
                    return Unit.INSTANCE;
                }
            }
            scope.updateScope(new Recompose());
        }
    }

    /**
     * Registers the main route with no arguments or deep links and with NavHost's transitions. Its
     * content shows the bottom bar, reapplies the system bar colors after each composition and
     * installs a back handler that finishes the activity, then draws MainScreen with the design
     * flag and the bottom padding.
     */
    public static final void mainScreenScreen(NavGraphBuilder builder, final boolean useDesignSystem, androidx.navigation.NavController navController, final PaddingValues bottomBarPadding, final MutableState<Boolean> bottomBarState) {
        Intrinsics.checkNotNullParameter(builder, "<this>");
        Intrinsics.checkNotNullParameter(navController, "navController");
        Intrinsics.checkNotNullParameter(bottomBarPadding, "bottomBarPadding");
        Intrinsics.checkNotNullParameter(bottomBarState, "bottomBarState");
        final class MainScreenContent extends Lambda implements kotlin.jvm.functions.Function4 {
            MainScreenContent() {
                super(4);
            }

            public final void a(androidx.compose.animation.AnimatedContentScope scope, NavBackStackEntry entry, Composer composer, int changed) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-1161876989, changed, -1, "com.norvalio.smkpro.presentation.mainScreenScreen.<anonymous> (AppNavigation.kt:112)");
                }
                bottomBarState.setValue(Boolean.TRUE);
                com.google.accompanist.systemuicontroller.SystemUiController systemUiController = com.google.accompanist.systemuicontroller.SystemUiControllerKt.rememberSystemUiController(null, composer, 0, 1);
                // The replaceable group scopes the remembered slot used for the color callback,
                // and it must close before SideEffect is called.
                composer.startReplaceableGroup(1284145954);
                boolean controllerChanged = composer.changed(systemUiController);
                Object remembered = composer.rememberedValue();
                // The callback is cached in the composition and rebuilt only when the controller
                // instance changes or nothing was stored yet. With an unchanged controller,
                // SideEffect therefore gets the same lambda on every recomposition.
                if (controllerChanged || remembered == Composer.Companion.getEmpty()) {
                    remembered = new AppNavigationKt$c$a(systemUiController);
                    composer.updateRememberedValue(remembered);
                }
                kotlin.jvm.functions.Function0 applyBarColors = (kotlin.jvm.functions.Function0) remembered;
                composer.endReplaceableGroup();
                // SideEffect runs the callback after every successful composition of this entry,
                // so the bar colors are set again each time the entry recomposes.
                EffectsKt.SideEffect(applyBarColors, composer, 0);
                Object context = composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
                // A context that is not an Activity gives null here, and the back callback then
                // does nothing.
                Activity hostActivity = context instanceof Activity ? (Activity) context : null;
                // Back press on the main screen closes the activity
                androidx.activity.compose.BackHandlerKt.BackHandler(true, new AppNavigationKt$c$b(hostActivity), composer, 6, 0);
                bottomBarState.setValue(Boolean.TRUE);
                // The null argument leaves that MainScreen parameter at its default, as the
                // trailing mask signals.
                MainScreenKt.MainScreen(useDesignSystem, null, bottomBarPadding, composer, 0, 2);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            }

            @Override
            public Object invoke(Object scope, Object entry, Object composer, Object changed) {
                a((androidx.compose.animation.AnimatedContentScope) scope, (NavBackStackEntry) entry, (Composer) composer, ((Number) changed).intValue());
                return Unit.INSTANCE;
            }
        }
        // The content is wrapped in a composable lambda instance under a fixed key so Compose can
        // track it across recompositions. The four null transition slots keep NavHost's
        // transitions for this route.
        NavGraphBuilderKt.composable(builder, MainRoute.INSTANCE.getRoute(), java.util.Collections.emptyList(), java.util.Collections.emptyList(), null, null, null, null, (kotlin.jvm.functions.Function4) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1161876989, true, new MainScreenContent()));
    }

    /**
     * Registers the about route; its content shows the bottom bar and hands the controller and the
     * bottom padding to AboutScreen.
     */
    public static final void onAboutScreen(NavGraphBuilder builder, final androidx.navigation.NavController navController, final MutableState<Boolean> bottomBarState, final PaddingValues bottomBarPadding, Activity activity) {
        Intrinsics.checkNotNullParameter(builder, "<this>");
        Intrinsics.checkNotNullParameter(navController, "navController");
        Intrinsics.checkNotNullParameter(bottomBarState, "bottomBarState");
        Intrinsics.checkNotNullParameter(bottomBarPadding, "bottomBarPadding");
        Intrinsics.checkNotNullParameter(activity, "activity");
        final class AboutContent extends Lambda implements kotlin.jvm.functions.Function4 {
            AboutContent() {
                super(4);
            }

            public final void a(androidx.compose.animation.AnimatedContentScope scope, NavBackStackEntry entry, Composer composer, int changed) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(391672357, changed, -1, "com.norvalio.smkpro.presentation.onAboutScreen.<anonymous> (AppNavigation.kt:95)");
                }
                bottomBarState.setValue(Boolean.TRUE);
                com.norvalio.smkpro.presentation.about.AboutScreenKt.AboutScreen(navController, bottomBarPadding, composer, 8);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            }

            @Override
            public Object invoke(Object scope, Object entry, Object composer, Object changed) {
                a((androidx.compose.animation.AnimatedContentScope) scope, (NavBackStackEntry) entry, (Composer) composer, ((Number) changed).intValue());
                return Unit.INSTANCE;
            }
        }
        NavGraphBuilderKt.composable(builder, AboutRoute.INSTANCE.getRoute(), java.util.Collections.emptyList(), java.util.Collections.emptyList(), null, null, null, null, (kotlin.jvm.functions.Function4) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(391672357, true, new AboutContent()));
    }

    /**
     * Registers the onboarding route. Each composition of the entry hides the bottom bar and gives
     * OnBoardingScreen a new navigate-to-main callback built around this controller.
     */
    public static final void onBoardingScreen(NavGraphBuilder builder, final androidx.navigation.NavController navController, final MutableState<Boolean> bottomBarState) {
        Intrinsics.checkNotNullParameter(builder, "<this>");
        Intrinsics.checkNotNullParameter(navController, "navController");
        Intrinsics.checkNotNullParameter(bottomBarState, "bottomBarState");
        final class OnBoardingContent extends Lambda implements kotlin.jvm.functions.Function4 {
            OnBoardingContent() {
                super(4);
            }

            public final void a(androidx.compose.animation.AnimatedContentScope scope, NavBackStackEntry entry, Composer composer, int changed) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-1736397680, changed, -1, "com.norvalio.smkpro.presentation.onBoardingScreen.<anonymous> (AppNavigation.kt:59)");
                }
                // This is the only entry in the graph that hides the bar; each other entry sets it
                // back to true when composed.
                bottomBarState.setValue(Boolean.FALSE);
                OnBoardingScreenKt.OnBoardingScreen(new AppNavigationKt$e$a(navController), composer, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            }

            @Override
            public Object invoke(Object scope, Object entry, Object composer, Object changed) {
                a((androidx.compose.animation.AnimatedContentScope) scope, (NavBackStackEntry) entry, (Composer) composer, ((Number) changed).intValue());
                return Unit.INSTANCE;
            }
        }
        NavGraphBuilderKt.composable(builder, OnBoardingRoute.INSTANCE.getRoute(), java.util.Collections.emptyList(), java.util.Collections.emptyList(), null, null, null, null, (kotlin.jvm.functions.Function4) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1736397680, true, new OnBoardingContent()));
    }

    /**
     * Registers the purchase route. After showing the bottom bar it passes the activity to
     * PurchaseScreen along with the controller and the padding, and the null argument leaves one
     * PurchaseScreen parameter at its default.
     */
    public static final void onPurchaseScreen(NavGraphBuilder builder, final androidx.navigation.NavController navController, final MutableState<Boolean> bottomBarState, final PaddingValues bottomBarPadding, final Activity activity) {
        Intrinsics.checkNotNullParameter(builder, "<this>");
        Intrinsics.checkNotNullParameter(navController, "navController");
        Intrinsics.checkNotNullParameter(bottomBarState, "bottomBarState");
        Intrinsics.checkNotNullParameter(bottomBarPadding, "bottomBarPadding");
        Intrinsics.checkNotNullParameter(activity, "activity");
        final class PurchaseContent extends Lambda implements kotlin.jvm.functions.Function4 {
            PurchaseContent() {
                super(4);
            }

            public final void a(androidx.compose.animation.AnimatedContentScope scope, NavBackStackEntry entry, Composer composer, int changed) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-1340037183, changed, -1, "com.norvalio.smkpro.presentation.onPurchaseScreen.<anonymous> (AppNavigation.kt:75)");
                }
                bottomBarState.setValue(Boolean.TRUE);
                com.norvalio.smkpro.presentation.iap.IAPScreenNewKt.PurchaseScreen(navController, bottomBarPadding, activity, null, composer, 520, 8);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            }

            @Override
            public Object invoke(Object scope, Object entry, Object composer, Object changed) {
                a((androidx.compose.animation.AnimatedContentScope) scope, (NavBackStackEntry) entry, (Composer) composer, ((Number) changed).intValue());
                return Unit.INSTANCE;
            }
        }
        NavGraphBuilderKt.composable(builder, PurchaseRoute.INSTANCE.getRoute(), java.util.Collections.emptyList(), java.util.Collections.emptyList(), null, null, null, null, (kotlin.jvm.functions.Function4) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1340037183, true, new PurchaseContent()));
    }

    /**
     * Registers the settings route with custom transitions and a view model that Hilt creates for
     * the entry's view model store owner. Both transition lambdas capture slideOffset, and they
     * animate only when the initial state's destination hierarchy contains SlideRoute.
     */
    public static final void settingsScreen(NavGraphBuilder builder, final androidx.navigation.NavController navController, final int slideOffset, final PaddingValues bottomBarPadding, final MutableState<Boolean> bottomBarState) {
        Intrinsics.checkNotNullParameter(builder, "<this>");
        Intrinsics.checkNotNullParameter(navController, "navController");
        Intrinsics.checkNotNullParameter(bottomBarPadding, "bottomBarPadding");
        Intrinsics.checkNotNullParameter(bottomBarState, "bottomBarState");
        // Exit (and pop exit) transition: slides out only when the slide route is found
        final class SettingsEnterTransition extends Lambda<ExitTransition> implements Function1<androidx.compose.animation.AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition> {
            SettingsEnterTransition() {
                super(1);
            }

            @Override
            public final ExitTransition invoke(androidx.compose.animation.AnimatedContentTransitionScope<NavBackStackEntry> scope) {
                // getHierarchy yields the initial state's destination and then each enclosing
                // graph, so a match on the slide route at any level counts. For example, a
                // destination nested in a graph whose route is SlideRoute still matches.
                for (Iterator<androidx.navigation.NavDestination> iterator = androidx.navigation.NavDestination.Companion.getHierarchy(scope.getInitialState().getDestination()).iterator(); iterator.hasNext();) {
                    androidx.navigation.NavDestination destination = iterator.next();
                    if (Intrinsics.areEqual(destination.getRoute(), SlideRoute.INSTANCE.getRoute())) {
                        // Slides left by slideOffset pixels over 200 ms with linear easing while
                        // fading to alpha 0 over the same 200 ms with fast-out-slow-in easing;
                        // plus runs both effects together.
                        return androidx.compose.animation.EnterExitTransitionKt.slideOutHorizontally(androidx.compose.animation.core.AnimationSpecKt.tween(200, 0, EasingKt.getLinearEasing()), new AppNavigationKt$g$a(slideOffset))
                                .plus(androidx.compose.animation.EnterExitTransitionKt.fadeOut(androidx.compose.animation.core.AnimationSpecKt.tween(200, 0, EasingKt.getFastOutSlowInEasing()), 0.0F));
                    }
                }
                return null;
            }
        }
        // Builds an EnterTransition, used for the pop-enter slot, with the same hierarchy test as
        // the lambda above.
        final class SettingsExitTransition extends Lambda<androidx.compose.animation.EnterTransition>
                implements Function1<androidx.compose.animation.AnimatedContentTransitionScope<NavBackStackEntry>, androidx.compose.animation.EnterTransition> {
            SettingsExitTransition() {
                super(1);
            }

            @Override
            public final androidx.compose.animation.EnterTransition invoke(androidx.compose.animation.AnimatedContentTransitionScope<NavBackStackEntry> scope) {
                for (Iterator<androidx.navigation.NavDestination> iterator = androidx.navigation.NavDestination.Companion.getHierarchy(scope.getInitialState().getDestination()).iterator(); iterator.hasNext();) {
                    androidx.navigation.NavDestination destination = iterator.next();
                    if (Intrinsics.areEqual(destination.getRoute(), SlideRoute.INSTANCE.getRoute())) {
                        // Starts slideOffset pixels to the left and slides to zero over 200 ms
                        // linearly while fading in from alpha 0 over 200 ms with fast-out-slow-in
                        // easing.
                        return androidx.compose.animation.EnterExitTransitionKt.slideInHorizontally(androidx.compose.animation.core.AnimationSpecKt.tween(200, 0, EasingKt.getLinearEasing()), new AppNavigationKt$h$a(slideOffset))
                                .plus(androidx.compose.animation.EnterExitTransitionKt.fadeIn(androidx.compose.animation.core.AnimationSpecKt.tween(200, 0, EasingKt.getFastOutSlowInEasing()), 0.0F));
                    }
                }
                return null;
            }
        }
        final class SettingsContent extends Lambda implements kotlin.jvm.functions.Function4 {
            SettingsContent() {
                super(4);
            }

            public final void a(androidx.compose.animation.AnimatedContentScope scope, NavBackStackEntry entry, Composer composer, int changed) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-2039531330, changed, -1, "com.norvalio.smkpro.presentation.settingsScreen.<anonymous> (AppNavigation.kt:181)");
                }
                // Settings shows the bottom bar like every route except onboarding.
                bottomBarState.setValue(Boolean.TRUE);
                // The view model is resolved in three steps: find the current owner, build a Hilt
                // factory from it, then fetch or create SettingsViewModel in that owner's store.
                composer.startReplaceableGroup(1890788296);
                // Inside a NavHost the current owner is this route's back stack entry, so the
                // model lives as long as the settings entry stays on the back stack.
                ViewModelStoreOwner owner = androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner.INSTANCE.getCurrent(composer, androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner.$stable);
                // Composing this entry with no owner in scope fails at once with
                // IllegalStateException instead of creating an unscoped model.
                if (owner == null) {
                    throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                }
                // The Hilt factory is built from the same owner whose store keeps the model.
                ViewModelProvider.Factory factory = androidx.hilt.navigation.compose.HiltViewModelKt.createHiltViewModelFactory(owner, composer, 0);
                composer.startReplaceableGroup(1729797275);
                // Uses the owner's own extras when it is of that type; otherwise it uses
                // CreationExtras.Empty.
                androidx.lifecycle.viewmodel.CreationExtras extras = owner instanceof androidx.lifecycle.HasDefaultViewModelProviderFactory ? ((androidx.lifecycle.HasDefaultViewModelProviderFactory) owner).getDefaultViewModelCreationExtras() : androidx.lifecycle.viewmodel.CreationExtras.Empty.INSTANCE;
                // viewModel returns the instance already stored in the owner for this class when
                // there is one, and uses the factory and extras only when it first creates it.
                SettingsViewModel model = androidx.lifecycle.viewmodel.compose.ViewModelKt.viewModel(SettingsViewModel.class, owner, null, factory, extras, composer, 36936, 0);
                // These two endReplaceableGroup() calls pair with the two startReplaceableGroup() calls at the start of this block. Add
                // or remove them in pairs.
                composer.endReplaceableGroup();
                composer.endReplaceableGroup();
                // SettingsScreen gets the controller, the bottom padding and the owner-scoped
                // model.
                com.norvalio.smkpro.presentation.settings.SettingsScreenKt.SettingsScreen(navController, bottomBarPadding, model, composer, 520);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            }

            @Override
            public Object invoke(Object scope, Object entry, Object composer, Object changed) {
                a((androidx.compose.animation.AnimatedContentScope) scope, (NavBackStackEntry) entry, (Composer) composer, ((Number) changed).intValue());
                return Unit.INSTANCE;
            }
        }
        // The transition slots are enter, exit, pop enter and pop exit in that order. Enter is
        // left null, SettingsEnterTransition fills both exit slots, and SettingsExitTransition
        // fills pop enter.
        NavGraphBuilderKt.composable(builder, SettingsRoute.INSTANCE.getRoute(), java.util.Collections.emptyList(), java.util.Collections.emptyList(), null, new SettingsEnterTransition(), new SettingsExitTransition(), new SettingsEnterTransition(),
                (kotlin.jvm.functions.Function4) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-2039531330, true, new SettingsContent()));
    }

 }
