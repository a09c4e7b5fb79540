/*
 * Holds the eight function singletons IapLambda1 through IapLambda8 as static fields, each passed
 * once to d0.c_2.c with false and the same key that its render passes to n_2.U. The fields are
 * assigned in declaration order when the class loads. IapLambda6 and IapLambda7 read lambda4,
 * lambda5 and lambda6 back through the getters at render time.
 */
package com.norvalio.smkpro.presentation.iap;

import C.H_2;

import R6.w_2;

import V.k_2;

import e7.p_2;
import e7.q_2;

public final class IapScreenComposables {
    /**
     * The fields are static, so every getter call on INSTANCE returns the same shared values.
     */
    public static final IapScreenComposables INSTANCE = new IapScreenComposables();

    /**
     * The cast through the raw p_2 type lets the result of d0.c_2.c be stored under the
     * parameterized field type; any mismatch would appear only as an unchecked cast later, not at
     * this line.
     */
    public static p_2<k_2, Integer, w_2> lambda1 = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(124388523, false, IapLambda1.INSTANCE);
    public static q_2<D.b_2, k_2, Integer, w_2> lambda2 = (q_2<D.b_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(1053879587, false, IapLambda2.INSTANCE);
    public static q_2<D.b_2, k_2, Integer, w_2> lambda3 = (q_2<D.b_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(1259874759, false, IapLambda3.INSTANCE);
    public static p_2<k_2, Integer, w_2> lambda4 = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(-1448193532, false, IapLambda4.INSTANCE);
    public static p_2<k_2, Integer, w_2> lambda5 = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(887228293, false, IapLambda5.INSTANCE);
    public static p_2<k_2, Integer, w_2> lambda6 = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(1122165442, false, IapLambda6.INSTANCE);
    public static p_2<k_2, Integer, w_2> lambda7 = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(1577463880, false, IapLambda7.INSTANCE);
    public static q_2<H_2, k_2, Integer, w_2> lambda8 = (q_2<H_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(-1035062000, false, IapLambda8.INSTANCE);

    public final q_2<D.b_2, k_2, Integer, w_2> getLambda2() {
        return lambda2;
    }

    public final q_2<D.b_2, k_2, Integer, w_2> getLambda3() {
        return lambda3;
    }

    public final p_2<k_2, Integer, w_2> getLambda4() {
        return lambda4;
    }

    public final p_2<k_2, Integer, w_2> getLambda5() {
        return lambda5;
    }

    public final p_2<k_2, Integer, w_2> getLambda6() {
        return lambda6;
    }

    public final q_2<H_2, k_2, Integer, w_2> getLambda8() {
        return lambda8;
    }
}
