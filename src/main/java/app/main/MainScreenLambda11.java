/*
 * Supplies one shared composable body with no receiver: unless the composer lets it skip, it
 * resolves a string resource and passes it as the only explicit argument to P0_2.b, inside trace
 * markers when tracing runs.
 */
package app.main;

import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

import T.P0_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

/* compiled from: MainScreen.kt */
final class MainScreenLambda11 extends Lambda implements Function2 {
    public static final MainScreenLambda11 INSTANCE = new MainScreenLambda11();

    MainScreenLambda11() {
        // Arity 2, matching the composer and flag arguments of invoke.
        super(2);
    }

    @Override // Function2
    public Object invoke(Object composer, Object num) {
        render((Composer) composer, ((Number) num).intValue());
        return Unit.INSTANCE;
    }

    public final void render(Composer $composer, int $changed) {
        // nothing changed since the last composition: keep the previous output
        if (($changed & 11) == 2 && $composer.getSkipping()) {
            // Reached only when ($changed & 11) equals 2; values of 3 or 10 fail because bit 0 or
            // bit 3 is set, so the body runs again.
            $composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1920538197, $changed, -1, "com.example.app.presentation.main.ComposableSingletons$MainScreenKt.lambda-11.<anonymous> (MainScreen.kt:410)");
        }
        // Same call shape as MainScreenLambda3; only the resource id differs.
        P0_2.b(StringResources_androidKt.stringResource(2131952217, $composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 0, 0, 131070);
        // Guarded by the same check as traceEventStart, so start and end calls pair up while the
        // tracing state holds.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
