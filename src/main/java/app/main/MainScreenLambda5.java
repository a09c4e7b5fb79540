/*
 * Supplies one shared composable body for a lazy-list item: unless the composer lets it skip, it
 * resolves a string resource and passes it to P0_2.b with a value read from T_2 and a
 * FontWeight.Companion value, inside trace markers when tracing runs.
 */
package app.main;

import androidx.compose.foundation.lazy.LazyItemScope;

import androidx.compose.ui.res.StringResources_androidKt;

import androidx.compose.ui.text.font.FontWeight;

import kotlin.Unit;

import T.P0_2;
import T.T_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/* compiled from: MainScreen.kt */
final class MainScreenLambda5 extends Lambda implements Function3 {
    /**
     * Wrapped once by MainScreenLambdas.lambda5.
     */
    public static final MainScreenLambda5 INSTANCE = new MainScreenLambda5();

    MainScreenLambda5() {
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
            $composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1304162581, $changed, -1, "com.example.app.presentation.main.ComposableSingletons$MainScreenKt.lambda-5.<anonymous> (MainScreen.kt:173)");
        }
        // Argument positions 0, 2 and 5 carry values; 131071 - 131034 = 37 = 1 + 4 + 32, so
        // exactly those three bits are clear in the trailing mask. MainScreenLambda9 uses the same
        // resource id and adds a padding modifier.
        P0_2.b(StringResources_androidKt.stringResource(2131952998, $composer, 6), null, T_2.a.a($composer, T_2.b).p(), 0L, null, FontWeight.Companion.a(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 196608, 0, 131034);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
