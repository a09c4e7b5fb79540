/*
 * Wraps each of the eleven MainScreenLambdaN singletons into a composable lambda once, during
 * class initialization, and exposes them through static fields and instance getters. Each wrap
 * call passes the same integer key that the matching render method uses in traceEventStart, so a
 * change to a key on one side must be made on the other. The fields lambda1 and lambda2 take a
 * RowScope receiver, lambda3 and lambda11 take none, and lambda4 to lambda10 take a LazyItemScope,
 * matching the Function types the singletons implement. Every body keeps no state, so one instance
 * of each serves every caller.
 */
package app.main;

import androidx.compose.foundation.layout.RowScope;

import androidx.compose.foundation.lazy.LazyItemScope;

import kotlin.Unit;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/* Composable lambdas of the main screen, created once and shared. */
public final class MainScreenLambdas {
    /**
     * Created first in static order; none of the lambda fields below depend on it.
     */
    public static final MainScreenLambdas INSTANCE = new MainScreenLambdas();
    /**
     * The false flag is the tracked argument of composableLambdaInstance. The double cast turns
     * the raw Function3 into the generic type, with no runtime check on the type arguments.
     */
    public static Function3<RowScope, Composer, Integer, Unit> lambda1 = (Function3<RowScope, Composer, Integer, Unit>) (Function3) ComposableLambdaKt.composableLambdaInstance(392743596, false, MainScreenLambda1.INSTANCE);
    public static Function3<RowScope, Composer, Integer, Unit> lambda2 = (Function3<RowScope, Composer, Integer, Unit>) (Function3) ComposableLambdaKt.composableLambdaInstance(778605998, false, MainScreenLambda2.INSTANCE);
    /**
     * Function2 rather than Function3, because this body takes no receiver, only the composer and
     * the flags.
     */
    public static Function2<Composer, Integer, Unit> lambda3 = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(1409557300, false, MainScreenLambda3.INSTANCE);
    /**
     * lambda4 and lambda8 wrap bodies that make the same call; their distinct keys keep them as
     * separate groups.
     */
    public static Function3<LazyItemScope, Composer, Integer, Unit> lambda4 = (Function3<LazyItemScope, Composer, Integer, Unit>) (Function3) ComposableLambdaKt.composableLambdaInstance(479217137, false, MainScreenLambda4.INSTANCE);
    public static Function3<LazyItemScope, Composer, Integer, Unit> lambda5 = (Function3<LazyItemScope, Composer, Integer, Unit>) (Function3) ComposableLambdaKt.composableLambdaInstance(1304162581, false, MainScreenLambda5.INSTANCE);
    public static Function3<LazyItemScope, Composer, Integer, Unit> lambda6 = (Function3<LazyItemScope, Composer, Integer, Unit>) (Function3) ComposableLambdaKt.composableLambdaInstance(-1590590358, false, MainScreenLambda6.INSTANCE);
    public static Function3<LazyItemScope, Composer, Integer, Unit> lambda7 = (Function3<LazyItemScope, Composer, Integer, Unit>) (Function3) ComposableLambdaKt.composableLambdaInstance(1727647315, false, MainScreenLambda7.INSTANCE);
    public static Function3<LazyItemScope, Composer, Integer, Unit> lambda8 = (Function3<LazyItemScope, Composer, Integer, Unit>) (Function3) ComposableLambdaKt.composableLambdaInstance(-2080246255, false, MainScreenLambda8.INSTANCE);
    public static Function3<LazyItemScope, Composer, Integer, Unit> lambda9 = (Function3<LazyItemScope, Composer, Integer, Unit>) (Function3) ComposableLambdaKt.composableLambdaInstance(-898224209, false, MainScreenLambda9.INSTANCE);
    public static Function3<LazyItemScope, Composer, Integer, Unit> lambda10 = (Function3<LazyItemScope, Composer, Integer, Unit>) (Function3) ComposableLambdaKt.composableLambdaInstance(-1593172529, false, MainScreenLambda10.INSTANCE);
    public static Function2<Composer, Integer, Unit> lambda11 = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(1920538197, false, MainScreenLambda11.INSTANCE);

    /**
     * The fields are public, static and not final, so each getter returns whatever the field holds
     * at call time, which need not be the initial wrapper.
     */
    public final Function3<RowScope, Composer, Integer, Unit> getLambda1() {
        return lambda1;
    }

    public final Function3<RowScope, Composer, Integer, Unit> getLambda2() {
        return lambda2;
    }

    public final Function2<Composer, Integer, Unit> getLambda3() {
        return lambda3;
    }

    public final Function3<LazyItemScope, Composer, Integer, Unit> getLambda4() {
        return lambda4;
    }

    public final Function3<LazyItemScope, Composer, Integer, Unit> getLambda5() {
        return lambda5;
    }

    public final Function3<LazyItemScope, Composer, Integer, Unit> getLambda6() {
        return lambda6;
    }

    public final Function3<LazyItemScope, Composer, Integer, Unit> getLambda7() {
        return lambda7;
    }

    public final Function3<LazyItemScope, Composer, Integer, Unit> getLambda8() {
        return lambda8;
    }

    public final Function3<LazyItemScope, Composer, Integer, Unit> getLambda9() {
        return lambda9;
    }

    public final Function3<LazyItemScope, Composer, Integer, Unit> getLambda10() {
        return lambda10;
    }

    public final Function2<Composer, Integer, Unit> getLambda11() {
        return lambda11;
    }
}
