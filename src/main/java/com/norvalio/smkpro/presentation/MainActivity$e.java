package com.norvalio.smkpro.presentation;

import androidx.lifecycle.T_2;

import b.j_2;

import f7.p_2;

/**
 * Produces the second argument of MainActivity's view model lookup, read from the owner each time
 * it is invoked.
 */
public final class MainActivity$e extends p_2<T_2> implements e7.a_2<T_2> {
    final j_2 owner;

    public MainActivity$e(j_2 owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final T_2 d() {
        return owner.t();
    }

}
