/*
 * Same body as EditTextButtonLambda1 except for its trace key 1412792406, its trace label and the
 * resource number given to F0.e_2.a, whose value goes to TextKt.b along with a
 * MaterialTheme-derived value.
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

final class EditTextButtonLambda2 extends Lambda implements e7.Function3 {
    public static final EditTextButtonLambda2 INSTANCE = new EditTextButtonLambda2();
    EditTextButtonLambda2() { super(3); }

    public final void Content(RowScope TextButton, Composer composer, int i) {
        Intrinsics.g(TextButton, "$this$TextButton");
        if ((i & 0x51) == 16 && composer.v()) {
            composer.C();
        } else {
            if (ComposerKt.I())
                ComposerKt.traceEventStart(1412792406, i, -1,
                        "com.example.app.presentation.settings.common.ComposableSingletons$EditTextPrefKt.lambda-2.<anonymous> (EditTextPref.kt:180)");
            TextKt.b(F0.e_2.a(2131951797, composer, 6),
                    null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    MaterialTheme.INSTANCE.c(composer, MaterialTheme.$stable).a(),
                    composer, 0, 0, 65534);
            if (ComposerKt.I()) ComposerKt.T();
        }
    }

    /**
     * Casts a to RowScope, b to Composer and c through Number to int before calling Content, so a
     * mismatched argument throws ClassCastException and a null c throws NullPointerException; the
     * result is always Unit.INSTANCE.
     */
    @Override
    public Object invoke(Object a, Object b, Object c) {
        Content((RowScope) a, (Composer) b, ((Number) c).intValue());
        return Unit.INSTANCE;
    }
}
