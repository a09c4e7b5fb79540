/*
 * Supplies one shared composable body for a RowScope receiver: unless the composer lets it skip,
 * it resolves a string resource and passes that text as the only explicit argument to P0_2.b,
 * inside trace markers when tracing runs.
 */
package app.main;

import androidx.compose.foundation.layout.RowScope;

import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

import T.P0_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/* compiled from: MainScreen.kt */
final class MainScreenLambda1 extends Lambda implements Function3 {
    public static final MainScreenLambda1 INSTANCE = new MainScreenLambda1();

    MainScreenLambda1() {
        super(3);
    }

    @Override // Function3
    public Object invoke(Object rowScope, Object composer, Object num) {
        render((RowScope) rowScope, (Composer) composer, ((Number) num).intValue());
        return Unit.INSTANCE;
    }

    public final void render(RowScope TextButton, Composer $composer, int $changed) {
        // A null receiver throws here, before any composer call is made.
        Intrinsics.checkNotNullParameter(TextButton, "$this$TextButton");
        // nothing changed since the last composition: keep the previous output
        if (($changed & 81) == 16 && $composer.getSkipping()) {
            // Reached only when ($changed & 81) equals 16; a value of 17 fails the test because
            // bit 0 is set, so the body runs again.
            $composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(392743596, $changed, -1, "com.example.app.presentation.main.ComposableSingletons$MainScreenKt.lambda-1.<anonymous> (MainScreen.kt:77)");
        }
        // Only the first of the 17 leading arguments carries a value, and 131070 matches that
        // pattern: it sets bits 1 to 16 and clears bit 0.
        P0_2.b(StringResources_androidKt.stringResource(2131952617, $composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 0, 0, 131070);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
