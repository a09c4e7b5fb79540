/*
 * Supplies one shared composable body for a lazy-list item: unless the composer lets it skip, it
 * resolves a string resource and passes it to P0_2.b with a padding modifier, a value read from
 * T_2 and the value TextUnitKt.f(34), inside trace markers when tracing runs.
 */
package app.main;

import androidx.compose.foundation.lazy.LazyItemScope;

import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

import T.P0_2;
import T.T_2;

import U0.h_2;

import androidx.compose.ui.unit.TextUnitKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/* compiled from: MainScreen.kt */
final class MainScreenLambda6 extends Lambda implements Function3 {
    public static final MainScreenLambda6 INSTANCE = new MainScreenLambda6();

    MainScreenLambda6() {
        super(3);
    }

    @Override // Function3
    public Object invoke(Object lazyItemScope, Object composer, Object num) {
        render((LazyItemScope) lazyItemScope, (Composer) composer, ((Number) num).intValue());
        return Unit.INSTANCE;
    }

    public final void render(LazyItemScope item, Composer $composer, int $changed) {
        // A null receiver throws here, before any composer call.
        Intrinsics.checkNotNullParameter(item, "$this$item");
        // nothing changed since the last composition: keep the previous output
        if (($changed & 81) == 16 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1590590358, $changed, -1, "com.example.app.presentation.main.ComposableSingletons$MainScreenKt.lambda-6.<anonymous> (MainScreen.kt:203)");
        }
        String stringResource = StringResources_androidKt.stringResource(2131952390, $composer, 6);
        long fontSize = TextUnitKt.f(34);
        Modifier.Companion companion = Modifier.Companion;
        // One float feeds both padding values, so the two stay equal, and changing it moves both.
        float f = 20;
        // In PaddingKt.m, the 5 sets bits 0 and 2, matching the two 0.0f placeholders. In P0_2.b,
        // 131071 - 131056 = 15 clears bits 0 to 3, matching the four leading arguments that are
        // given values.
        P0_2.b(stringResource, PaddingKt.m(companion, 0.0f, h_2.l(f), 0.0f, h_2.l(f), 5, null), T_2.a.a($composer, T_2.b).u(), fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 3120, 0, 131056);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
