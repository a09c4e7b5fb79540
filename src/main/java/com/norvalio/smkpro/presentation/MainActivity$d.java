package com.norvalio.smkpro.presentation;

import androidx.lifecycle.S_2;

import b.j_2;

import f7.p_2;

/**
 * Produces the value MainActivity passes as factoryProducer for its view model.
 */
public final class MainActivity$d extends p_2<S_2.c_2> implements e7.a_2<S_2.c_2> {
    final j_2 owner;

    public MainActivity$d(j_2 owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final S_2.c_2 d() {
        return owner.m();
    }

}
