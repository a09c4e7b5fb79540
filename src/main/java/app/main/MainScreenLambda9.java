/*
 * Supplies one shared composable body for a lazy-list item: unless the composer lets it skip, it
 * resolves a string resource and passes it to P0_2.b with a padding modifier, a value read from
 * T_2 and a FontWeight.Companion value, inside trace markers when tracing runs.
 */
package app.main;

import androidx.compose.foundation.lazy.LazyItemScope;

import androidx.compose.ui.res.StringResources_androidKt;

import androidx.compose.ui.text.font.FontWeight;

import kotlin.Unit;

import T.P0_2;
import T.T_2;

import U0.h_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/* compiled from: MainScreen.kt */
final class MainScreenLambda9 extends Lambda implements Function3 {
    /**
     * Wrapped once by MainScreenLambdas.lambda9.
     */
    public static final MainScreenLambda9 INSTANCE = new MainScreenLambda9();

    MainScreenLambda9() {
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
            ComposerKt.traceEventStart(-898224209, $changed, -1, "com.example.app.presentation.main.ComposableSingletons$MainScreenKt.lambda-9.<anonymous> (MainScreen.kt:222)");
        }
        // Uses the same resource id as MainScreenLambda5, plus a modifier. 131071 - 131032 = 39 =
        // 1 + 2 + 4 + 32, so bits 0, 1, 2 and 5 are clear, matching the text, modifier, T_2 value
        // and FontWeight arguments. PaddingKt.m again gets 5, setting bits 0 and 2 for the two
        // 0.0f placeholders.
        P0_2.b(StringResources_androidKt.stringResource(2131952998, $composer, 6), PaddingKt.m(Modifier.Companion, 0.0f, h_2.l(20), 0.0f, h_2.l(20), 5, null), T_2.a.a($composer, T_2.b).p(), 0L, null, FontWeight.Companion.a(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 196656, 0, 131032);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
