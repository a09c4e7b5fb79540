package app.prefs;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.ui.Modifier;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PrefsDslLambda1 extends Lambda implements kotlin.jvm.functions.Function3 {
    public static final PrefsDslLambda1 INSTANCE = new PrefsDslLambda1();
    PrefsDslLambda1() { super(3); }

    /**
     * This skips only when bits 0 and 6 of i are clear, bit 4 is set and composer.getSkipping() holds. The
     * PrefsScope receiver is only null-checked.
     */
    public final void Content(PrefsScope $this$prefsItem, Composer composer, int i) {
        Intrinsics.checkNotNullParameter($this$prefsItem, "$this$prefsItem");
        if ((i & 0x51) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress())
                ComposerKt.traceEventStart(2130524108, i, -1,
                        "com.example.app.presentation.settings.common.ComposableSingletons$PrefsDslKt.lambda-1.<anonymous> (PrefsDsl.kt:72)");
            // This is identical to PrefsDslLambda2 with 16.0F. Only the key 2130524108 tells
            // them apart.
            androidx.compose.foundation.layout.SpacerKt.Spacer(forwarders.SizeKtFwd.height(Modifier.Companion, 16.0F), composer, 6);
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object a, Object b, Object c) {
        Content((PrefsScope) a, (Composer) b, ((Number) c).intValue());
        return Unit.INSTANCE;
    }
}
