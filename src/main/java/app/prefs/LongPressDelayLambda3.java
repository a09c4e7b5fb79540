/*
 * Same as the other long-press lambdas apart from trace key 171572533, its label and its resource
 * number, which equals the one EditTextButtonLambda2 passes to F0.e_2.a; unlike that lambda, this
 * one gives TextKt.b null instead of a MaterialTheme value.
 */
package app.prefs;

import C.RowScope;

import R6.Unit;

import T.TextKt;

import V.Composer;
import V.ComposerKt;

import f7.Intrinsics;
import f7.Lambda;

final class LongPressDelayLambda3 extends Lambda implements e7.Function3 {
    public static final LongPressDelayLambda3 INSTANCE = new LongPressDelayLambda3();
    LongPressDelayLambda3() { super(3); }

    public final void Content(RowScope TextButton, Composer composer, int i) {
        Intrinsics.g(TextButton, "$this$TextButton");
        if ((i & 0x51) == 16 && composer.v()) {
            composer.C();
        } else {
            if (ComposerKt.I())
                ComposerKt.traceEventStart(171572533, i, -1,
                        "com.example.app.presentation.settings.common.ComposableSingletons$LongPressDelayPrefKt.lambda-3.<anonymous> (LongPressDelayPref.kt:117)");
            TextKt.b(F0.e_2.a(2131951797, composer, 6),
                    null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    null, composer, 0, 0, 131070);
            if (ComposerKt.I()) ComposerKt.T();
        }
    }

    /**
     * invoke calls Content with the cast arguments and returns Unit.INSTANCE; a null c throws
     * NullPointerException at intValue() before Content runs.
     */
    @Override
    public Object invoke(Object a, Object b, Object c) {
        Content((RowScope) a, (Composer) b, ((Number) c).intValue());
        return Unit.INSTANCE;
    }
}
