/*
 * Supplies one shared composable body for a lazy-list item: unless the composer lets it skip, it
 * passes K_2.a a modifier built from Modifier.Companion and h_2.l(24), inside trace markers when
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
final class MainScreenLambda10 extends Lambda implements Function3 {
    public static final MainScreenLambda10 INSTANCE = new MainScreenLambda10();

    MainScreenLambda10() {
        super(3);
    }

    @Override // Function3
    public Object invoke(Object lazyItemScope, Object composer, Object num) {
        // A null or non-Number third argument throws at the cast, before render is entered.
        render((LazyItemScope) lazyItemScope, (Composer) composer, ((Number) num).intValue());
        return Unit.INSTANCE;
    }

    public final void render(LazyItemScope item, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(item, "$this$item");
        // nothing changed since the last composition: keep the previous output
        if (($changed & 81) == 16 && $composer.getSkipping()) {
            // Taken only when ($changed & 81) is 16; a value of 80 fails because bit 6 is set, so
            // the body runs again.
            $composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1593172529, $changed, -1, "com.example.app.presentation.main.ComposableSingletons$MainScreenKt.lambda-10.<anonymous> (MainScreen.kt:245)");
        }
        // Same shape as MainScreenLambda7, except that this file passes 24 where that one passes
        // 54.
        K_2.a(SizeKt.i(Modifier.Companion, h_2.l(24)), $composer, 6);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
