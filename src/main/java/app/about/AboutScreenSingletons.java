/*
 * Registers each of the thirteen AboutLambda singletons with d0.c_2.c under the same integer key
 * that lambda passes to n_2.U, and exposes the results as public static fields plus matching
 * getters on INSTANCE. Fields 1 to 9 take a D.b_2 scope, fields 10 and 11 take an H_2 scope, and
 * fields 12 and 13 take only the composer and $changed. Static fields are set in declaration order
 * when the class loads, and each initializer also loads its AboutLambda class.
 */
package app.about;

import C.H_2;

import R6.w_2;

import V.k_2;

import e7.p_2;
import e7.q_2;

/**
 * Lambdas for AboutScreenKt.
 */
public final class AboutScreenSingletons {
    public static final AboutScreenSingletons INSTANCE = new AboutScreenSingletons();

    /**
     * Each cast to q_2 or p_2 is checked at class initialization. If d0.c_2.c returned an object
     * not implementing that interface, loading this class would fail with
     * ExceptionInInitializerError.
     */
    public static q_2<D.b_2, k_2, Integer, w_2> lambda1 = (q_2) d0.c_2.c(-1007173688, false, AboutLambda1.INSTANCE);

    public static q_2<D.b_2, k_2, Integer, w_2> lambda2 = (q_2) d0.c_2.c(259441588, false, AboutLambda2.INSTANCE);

    public static q_2<D.b_2, k_2, Integer, w_2> lambda3 = (q_2) d0.c_2.c(-764166805, false, AboutLambda3.INSTANCE);

    public static q_2<D.b_2, k_2, Integer, w_2> lambda4 = (q_2) d0.c_2.c(2111476460, false, AboutLambda4.INSTANCE);

    public static q_2<D.b_2, k_2, Integer, w_2> lambda5 = (q_2) d0.c_2.c(46306648, false, AboutLambda5.INSTANCE);

    public static q_2<D.b_2, k_2, Integer, w_2> lambda6 = (q_2) d0.c_2.c(2062033860, false, AboutLambda6.INSTANCE);

    public static q_2<D.b_2, k_2, Integer, w_2> lambda7 = (q_2) d0.c_2.c(1793927297, false, AboutLambda7.INSTANCE);

    public static q_2<D.b_2, k_2, Integer, w_2> lambda8 = (q_2) d0.c_2.c(-1599972064, false, AboutLambda8.INSTANCE);

    public static q_2<D.b_2, k_2, Integer, w_2> lambda9 = (q_2) d0.c_2.c(-698904129, false, AboutLambda9.INSTANCE);

    /**
     * lambda10 and lambda11 differ from the fields above only in their scope type, H_2, matching
     * the invoke parameter of AboutLambda10 and AboutLambda11.
     */
    public static q_2<H_2, k_2, Integer, w_2> lambda10 = (q_2) d0.c_2.c(-1753677464, false, AboutLambda10.INSTANCE);

    public static q_2<H_2, k_2, Integer, w_2> lambda11 = (q_2) d0.c_2.c(1834693226, false, AboutLambda11.INSTANCE);

    /**
     * lambda12 and lambda13 use e7.p_2, the two-argument form, because their AboutLambda classes
     * take no scope.
     */
    public static p_2<k_2, Integer, w_2> lambda12 = (p_2) d0.c_2.c(868899183, false, AboutLambda12.INSTANCE);

    public static p_2<k_2, Integer, w_2> lambda13 = (p_2) d0.c_2.c(-607020406, false, AboutLambda13.INSTANCE);

    /**
     * The getters are instance methods that read the static fields. The fields are not final, so a
     * getter returns whatever its field holds at call time, including a value assigned later.
     */
    public final q_2<D.b_2, k_2, Integer, w_2> getLambda1() {
        return lambda1;
    }

    public final q_2<D.b_2, k_2, Integer, w_2> getLambda2() {
        return lambda2;
    }

    public final q_2<D.b_2, k_2, Integer, w_2> getLambda3() {
        return lambda3;
    }

    public final q_2<D.b_2, k_2, Integer, w_2> getLambda4() {
        return lambda4;
    }

    public final q_2<D.b_2, k_2, Integer, w_2> getLambda5() {
        return lambda5;
    }

    public final q_2<D.b_2, k_2, Integer, w_2> getLambda6() {
        return lambda6;
    }

    public final q_2<D.b_2, k_2, Integer, w_2> getLambda7() {
        return lambda7;
    }

    public final q_2<D.b_2, k_2, Integer, w_2> getLambda8() {
        return lambda8;
    }

    public final q_2<D.b_2, k_2, Integer, w_2> getLambda9() {
        return lambda9;
    }

    public final q_2<H_2, k_2, Integer, w_2> getLambda10() {
        return lambda10;
    }

    public final q_2<H_2, k_2, Integer, w_2> getLambda11() {
        return lambda11;
    }

    public final p_2<k_2, Integer, w_2> getLambda12() {
        return lambda12;
    }

    public final p_2<k_2, Integer, w_2> getLambda13() {
        return lambda13;
    }
}
