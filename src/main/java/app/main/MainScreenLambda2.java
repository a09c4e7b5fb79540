/*
 * Supplies one shared composable body for a RowScope receiver: unless the composer lets it skip,
 * it resolves a string resource and passes it as the only explicit argument to P0_2.b, inside
 * trace markers when tracing runs.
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
final class MainScreenLambda2 extends Lambda implements Function3 {
    /**
     * Wrapped once by MainScreenLambdas.lambda2; the class declares no fields, so every call
     * behaves the same.
     */
    public static final MainScreenLambda2 INSTANCE = new MainScreenLambda2();

    MainScreenLambda2() {
        super(3);
    }

    @Override // Function3
    public Object invoke(Object rowScope, Object composer, Object num) {
        render((RowScope) rowScope, (Composer) composer, ((Number) num).intValue());
        return Unit.INSTANCE;
    }

    public final void render(RowScope TextButton, Composer $composer, int $changed) {
        // A null receiver throws before the composer is touched.
        Intrinsics.checkNotNullParameter(TextButton, "$this$TextButton");
        // nothing changed since the last composition: keep the previous output
        if (($changed & 81) == 16 && $composer.getSkipping()) {
            // Needs ($changed & 81) == 16, meaning bit 4 is set and bits 0 and 6 are clear; 16
            // qualifies, while 65 does not.
            $composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(778605998, $changed, -1, "com.example.app.presentation.main.ComposableSingletons$MainScreenKt.lambda-2.<anonymous> (MainScreen.kt:93)");
        }
        // Identical to MainScreenLambda1 apart from the resource id; 131070 clears only bit 0, for
        // the one argument that is supplied.
        P0_2.b(StringResources_androidKt.stringResource(2131951797, $composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 0, 0, 131070);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
