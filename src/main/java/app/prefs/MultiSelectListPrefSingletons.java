/*
 * Keeps one static wrapper, built by ComposableLambdaKt.composableLambdaInstance from
 * MultiSelectListLambda1.INSTANCE under key 205221671 (the key that lambda traces with), and
 * returns it from getLambda1.
 */
package app.prefs;

import C.RowScope;

import R6.Unit;

import V.Composer;

import d0.ComposableLambdaKt;

/** Compose-lambda singletons for the multi-select list preference. */
public final class MultiSelectListPrefSingletons {
    public static final MultiSelectListPrefSingletons INSTANCE = new MultiSelectListPrefSingletons();

    public static e7.Function3<RowScope, Composer, Integer, Unit> Lambda1 =
            (e7.Function3<RowScope, Composer, Integer, Unit>)(e7.Function3)ComposableLambdaKt.composableLambdaInstance(205221671, false, MultiSelectListLambda1.INSTANCE);

    public final e7.Function3<RowScope, Composer, Integer, Unit> getLambda1() {
        return Lambda1;
    }
}
