/*
 * During static initialisation, wraps each edit-text button lambda with
 * ComposableLambdaKt.composableLambdaInstance under the same key that lambda passes to
 * traceEventStart; the getters return these static fields.
 */
package app.prefs;

import C.RowScope;

import R6.Unit;

import V.Composer;

import d0.ComposableLambdaKt;

/** Compose-lambda singletons for the edit-text preference. */
public final class EditTextPrefSingletons {
    public static final EditTextPrefSingletons INSTANCE = new EditTextPrefSingletons();

    /**
     * The unchecked cast through raw e7.Function3 stores the wrapper under the typed field without
     * any runtime check of its type arguments.
     */
    public static e7.Function3<RowScope, Composer, Integer, Unit> Lambda1 =
            (e7.Function3<RowScope, Composer, Integer, Unit>)(e7.Function3)ComposableLambdaKt.composableLambdaInstance(912589848, false, EditTextButtonLambda1.INSTANCE);

    public static e7.Function3<RowScope, Composer, Integer, Unit> Lambda2 =
            (e7.Function3<RowScope, Composer, Integer, Unit>)(e7.Function3)ComposableLambdaKt.composableLambdaInstance(1412792406, false, EditTextButtonLambda2.INSTANCE);

    public final e7.Function3<RowScope, Composer, Integer, Unit> getLambda1() {
        return Lambda1;
    }

    public final e7.Function3<RowScope, Composer, Integer, Unit> getLambda2() {
        return Lambda2;
    }
}
