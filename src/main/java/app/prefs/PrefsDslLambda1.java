package app.prefs;

import R6.Unit;

import V.Composer;
import V.ComposerKt;

import androidx.compose.ui.Modifier;

import U0.Dp;

import f7.Intrinsics;
import f7.Lambda;

final class PrefsDslLambda1 extends Lambda implements e7.Function3 {
    public static final PrefsDslLambda1 INSTANCE = new PrefsDslLambda1();
    PrefsDslLambda1() { super(3); }

    /**
     * This skips only when bits 0 and 6 of i are clear, bit 4 is set and composer.v() holds. The
     * PrefsScope receiver is only null-checked.
     */
    public final void Content(PrefsScope $this$prefsItem, Composer composer, int i) {
        Intrinsics.g($this$prefsItem, "$this$prefsItem");
        if ((i & 0x51) == 16 && composer.v()) {
            composer.C();
        } else {
            if (ComposerKt.I())
                ComposerKt.traceEventStart(2130524108, i, -1,
                        "com.example.app.presentation.settings.common.ComposableSingletons$PrefsDslKt.lambda-1.<anonymous> (PrefsDsl.kt:72)");
            // This is identical to PrefsDslLambda2 with Dp.l(16). Only the key 2130524108 tells
            // them apart.
            C.K_2.a(androidx.compose.foundation.layout.n_2.i(Modifier.Companion, Dp.l(16)), composer, 6);
            if (ComposerKt.I()) ComposerKt.T();
        }
    }

    @Override
    public Object invoke(Object a, Object b, Object c) {
        Content((PrefsScope) a, (Composer) b, ((Number) c).intValue());
        return Unit.INSTANCE;
    }
}
