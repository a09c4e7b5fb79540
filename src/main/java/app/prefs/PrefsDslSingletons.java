package app.prefs;

import R6.Unit;

import V.Composer;

import d0.ComposableLambdaKt;

/** Compose-lambda singletons for the preferences DSL spacing lambdas. */
public final class PrefsDslSingletons {
    public static final PrefsDslSingletons INSTANCE = new PrefsDslSingletons();

    /**
     * Built once at class load. Key 2130524108 equals the trace key in PrefsDslLambda1. Only
     * Lambda2 has a getter.
     */
    public static e7.Function3<PrefsScope, Composer, Integer, Unit> Lambda1 =
            (e7.Function3<PrefsScope, Composer, Integer, Unit>) (e7.Function3) ComposableLambdaKt.composableLambdaInstance(
                    2130524108, false, PrefsDslLambda1.INSTANCE);

    /**
     * Key -504624956 equals the trace key in PrefsDslLambda2.
     */
    public static e7.Function3<PrefsScope, Composer, Integer, Unit> Lambda2 =
            (e7.Function3<PrefsScope, Composer, Integer, Unit>) (e7.Function3) ComposableLambdaKt.composableLambdaInstance(
                    -504624956, false, PrefsDslLambda2.INSTANCE);

    public final e7.Function3<PrefsScope, Composer, Integer, Unit> getLambda2() {
        return Lambda2;
    }
}
