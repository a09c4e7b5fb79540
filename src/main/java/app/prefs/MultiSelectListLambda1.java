/*
 * Supplies a three-argument function object whose Content hands TextKt.b the F0.e_2.a value for
 * one fixed resource number and a MaterialTheme value, traced under key 205221671 only while
 * ComposerKt.I() holds; invoke casts and forwards its three arguments.
 */
package app.prefs;

import C.RowScope;

import R6.Unit;

import T.MaterialTheme;
import T.TextKt;

import V.Composer;
import V.ComposerKt;

import f7.Intrinsics;
import f7.Lambda;

final class MultiSelectListLambda1 extends Lambda implements e7.Function3 {
    public static final MultiSelectListLambda1 INSTANCE = new MultiSelectListLambda1();
    MultiSelectListLambda1() { super(3); }

    public final void Content(RowScope TextButton, Composer composer, int i) {
        Intrinsics.g(TextButton, "$this$TextButton");
        // composer.C() replaces the body only when bit 4 of i is set, bits 0 and 6 are clear and
        // composer.v() is true, so i = 18 may skip while i = 81 never does.
        if ((i & 0x51) == 16 && composer.v()) {
            composer.C();
        } else {
            if (ComposerKt.I())
                ComposerKt.traceEventStart(205221671, i, -1,
                        "com.example.app.presentation.settings.common.ComposableSingletons$MultiSelectListPrefKt.lambda-1.<anonymous> (MultiSelectListPref.kt:145)");
            TextKt.b(F0.e_2.a(2131951865, composer, 6),
                    null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    MaterialTheme.INSTANCE.c(composer, MaterialTheme.$stable).a(),
                    composer, 0, 0, 65534);
            if (ComposerKt.I()) ComposerKt.T();
        }
    }

    @Override
    public Object invoke(Object a, Object b, Object c) {
        Content((RowScope) a, (Composer) b, ((Number) c).intValue());
        return Unit.INSTANCE;
    }
}
