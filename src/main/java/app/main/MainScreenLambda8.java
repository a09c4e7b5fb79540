/*
 * Supplies one shared composable body for a lazy-list item: unless the composer lets it skip, it
 * calls MainScreenKt.StyledOutlinedTextField with the current composer, inside trace markers when
 * tracing runs.
 */
package app.main;

import androidx.compose.foundation.lazy.LazyItemScope;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/* compiled from: MainScreen.kt */
final class MainScreenLambda8 extends Lambda implements Function3 {
    /**
     * Wrapped once by MainScreenLambdas.lambda8.
     */
    public static final MainScreenLambda8 INSTANCE = new MainScreenLambda8();

    MainScreenLambda8() {
        super(3);
    }

    @Override // Function3
    public Object invoke(Object lazyItemScope, Object composer, Object num) {
        render((LazyItemScope) lazyItemScope, (Composer) composer, ((Number) num).intValue());
        return Unit.INSTANCE;
    }

    public final void render(LazyItemScope item, Composer $composer, int $changed) {
        // A null receiver throws before any composer call.
        Intrinsics.checkNotNullParameter(item, "$this$item");
        // nothing changed since the last composition: keep the previous output
        if (($changed & 81) == 16 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
            // Returns right after skipToGroupEnd, so no trace section is opened for a skipped
            // pass.
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-2080246255, $changed, -1, "com.example.app.presentation.main.ComposableSingletons$MainScreenKt.lambda-8.<anonymous> (MainScreen.kt:218)");
        }
        // Same call as MainScreenLambda4; only the trace and group keys set these two apart.
        MainScreenKt.StyledOutlinedTextField($composer, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
