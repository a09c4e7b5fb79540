/*
 * Builds two static wrappers with ComposableLambdaKt.composableLambdaInstance around
 * PrefsDslLambda1 and PrefsDslLambda2, keyed 2130524108 and -504624956 to match the keys their own
 * bodies trace with.
 */
package app.prefs;

import kotlin.Unit;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.internal.ComposableLambdaKt;

/** Compose-lambda singletons for the preferences DSL spacing lambdas. */
public final class PrefsDslSingletons {
    public static final PrefsDslSingletons INSTANCE = new PrefsDslSingletons();

    public static kotlin.jvm.functions.Function3<PrefsScope, Composer, Integer, Unit> Lambda1 =
            (kotlin.jvm.functions.Function3<PrefsScope, Composer, Integer, Unit>) (kotlin.jvm.functions.Function3) ComposableLambdaKt.composableLambdaInstance(
                    2130524108, false, PrefsDslLambda1.INSTANCE);

    public static kotlin.jvm.functions.Function3<PrefsScope, Composer, Integer, Unit> Lambda2 =
            (kotlin.jvm.functions.Function3<PrefsScope, Composer, Integer, Unit>) (kotlin.jvm.functions.Function3) ComposableLambdaKt.composableLambdaInstance(
                    -504624956, false, PrefsDslLambda2.INSTANCE);

    /**
     * Only Lambda2 has a getter here; Lambda1 is reachable only through its public static field.
     */
    public final kotlin.jvm.functions.Function3<PrefsScope, Composer, Integer, Unit> getLambda2() {
        return Lambda2;
    }
}
