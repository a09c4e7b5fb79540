/*
 * Supplies a three-argument function object whose Content hands TextKt.b the F0.e_2.a value for
 * one fixed resource number and a value read from MaterialTheme. invoke casts its boxed arguments
 * and forwards them to Content.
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

final class EditTextButtonLambda1 extends Lambda implements e7.Function3 {
    public static final EditTextButtonLambda1 INSTANCE = new EditTextButtonLambda1();
    EditTextButtonLambda1() { super(3); }

    public final void Content(RowScope TextButton, Composer composer, int i) {
        Intrinsics.g(TextButton, "$this$TextButton");
        // composer.C() replaces the body only when bit 4 of i is set, bits 0 and 6 are clear and
        // composer.v() holds: i = 16 passes the mask test, while i = 17 or 80 fails it.
        if ((i & 0x51) == 16 && composer.v()) {
            composer.C();
        } else {
            if (ComposerKt.I())
                ComposerKt.traceEventStart(912589848, i, -1,
                        "com.example.app.presentation.settings.common.ComposableSingletons$EditTextPrefKt.lambda-1.<anonymous> (EditTextPref.kt:172)");
            TextKt.b(F0.e_2.a(2131952836, composer, 6),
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
