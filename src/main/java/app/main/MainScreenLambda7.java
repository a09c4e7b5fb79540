/*
 * Supplies one shared composable body for a lazy-list item: unless the composer lets it skip, it
 * passes K_2.a a modifier built from Modifier.Companion and h_2.l(54), inside trace markers when
 * tracing runs.
 */
package app.main;

import C.K_2;

import androidx.compose.foundation.lazy.LazyItemScope;

import kotlin.Unit;

import U0.h_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/* compiled from: MainScreen.kt */
final class MainScreenLambda7 extends Lambda implements Function3 {
    /**
     * Wrapped once by MainScreenLambdas.lambda7.
     */
    public static final MainScreenLambda7 INSTANCE = new MainScreenLambda7();

    MainScreenLambda7() {
        // Arity 3, matching the item scope, composer and flag arguments of invoke.
        super(3);
    }

    @Override // Function3
    public Object invoke(Object lazyItemScope, Object composer, Object num) {
        render((LazyItemScope) lazyItemScope, (Composer) composer, ((Number) num).intValue());
        return Unit.INSTANCE;
    }

    public final void render(LazyItemScope item, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(item, "$this$item");
        // nothing changed since the last composition: keep the previous output
        if (($changed & 81) == 16 && $composer.getSkipping()) {
            // Taken only when ($changed & 81) == 16; a $changed of 0 runs the body.
            $composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            // Same key as the lambda7 registration in MainScreenLambdas.
            ComposerKt.traceEventStart(1727647315, $changed, -1, "com.example.app.presentation.main.ComposableSingletons$MainScreenKt.lambda-7.<anonymous> (MainScreen.kt:212)");
        }
        // Mirrors MainScreenLambda10, which passes 24 where this passes 54.
        K_2.a(SizeKt.i(Modifier.Companion, h_2.l(54)), $composer, 6);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
