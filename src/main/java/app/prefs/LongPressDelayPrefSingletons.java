/*
 * During static initialisation, wraps each of the three long-press lambdas with
 * ComposableLambdaKt.composableLambdaInstance and exposes the wrappers through static fields and
 * matching getters on the shared INSTANCE.
 */
package app.prefs;

import C.RowScope;

import R6.Unit;

import V.Composer;

import d0.ComposableLambdaKt;

/** Compose-lambda singletons for the long-press delay preference. */
public final class LongPressDelayPrefSingletons {
    public static final LongPressDelayPrefSingletons INSTANCE = new LongPressDelayPrefSingletons();

    /**
     * Each wrapper key equals the traceEventStart key inside the lambda it wraps, for example
     * 40543410 both here and in LongPressDelayLambda1, so changing one side alone leaves the two
     * disagreeing.
     */
    public static e7.Function3<RowScope, Composer, Integer, Unit> Lambda1 =
            (e7.Function3<RowScope, Composer, Integer, Unit>)(e7.Function3)ComposableLambdaKt.composableLambdaInstance(40543410, false, LongPressDelayLambda1.INSTANCE);

    public static e7.Function3<RowScope, Composer, Integer, Unit> Lambda2 =
            (e7.Function3<RowScope, Composer, Integer, Unit>)(e7.Function3)ComposableLambdaKt.composableLambdaInstance(-1881406772, false, LongPressDelayLambda2.INSTANCE);

    public static e7.Function3<RowScope, Composer, Integer, Unit> Lambda3 =
            (e7.Function3<RowScope, Composer, Integer, Unit>)(e7.Function3)ComposableLambdaKt.composableLambdaInstance(171572533, false, LongPressDelayLambda3.INSTANCE);

    public final e7.Function3<RowScope, Composer, Integer, Unit> getLambda1() {
        return Lambda1;
    }

    public final e7.Function3<RowScope, Composer, Integer, Unit> getLambda2() {
        return Lambda2;
    }

    public final e7.Function3<RowScope, Composer, Integer, Unit> getLambda3() {
        return Lambda3;
    }
}
