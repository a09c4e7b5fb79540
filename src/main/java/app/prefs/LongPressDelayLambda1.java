/*
 * Supplies a three-argument function object whose Content hands TextKt.b the F0.e_2.a value for
 * one fixed resource number, and null where the edit-text lambdas pass a MaterialTheme value,
 * inside trace calls guarded by ComposerKt.I().
 */
package app.prefs;

import C.RowScope;

import R6.Unit;

import T.TextKt;

import V.Composer;
import V.ComposerKt;

import f7.Intrinsics;
import f7.Lambda;

final class LongPressDelayLambda1 extends Lambda implements e7.Function3 {
    public static final LongPressDelayLambda1 INSTANCE = new LongPressDelayLambda1();
    LongPressDelayLambda1() { super(3); }

    public final void Content(RowScope TextButton, Composer composer, int i) {
        Intrinsics.g(TextButton, "$this$TextButton");
        if ((i & 0x51) == 16 && composer.v()) {
            composer.C();
        } else {
            if (ComposerKt.I())
                ComposerKt.traceEventStart(40543410, i, -1,
                        "com.example.app.presentation.settings.common.ComposableSingletons$LongPressDelayPrefKt.lambda-1.<anonymous> (LongPressDelayPref.kt:106)");
            // 131070 is 65534 plus 65536, so it also sets bit 16, which lines up with the null at
            // argument index 16; bit 0 stays clear for the value passed first.
            TextKt.b(F0.e_2.a(2131952617, composer, 6),
                    null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    null, composer, 0, 0, 131070);
            if (ComposerKt.I()) ComposerKt.T();
        }
    }

    @Override
    public Object invoke(Object a, Object b, Object c) {
        Content((RowScope) a, (Composer) b, ((Number) c).intValue());
        return Unit.INSTANCE;
    }
}
