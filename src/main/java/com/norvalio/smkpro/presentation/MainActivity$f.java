package com.norvalio.smkpro.presentation;

import b.j_2;

import f7.p_2;

/**
 * Uses the creation provider's result when a provider exists and returns non-null. Otherwise it
 * falls back to owner.n().
 */
public final class MainActivity$f extends p_2<R1.a_2> implements e7.a_2<R1.a_2> {
    final e7.a_2 creationProvider;
    final j_2 owner;

    public MainActivity$f(e7.a_2 creationProvider, j_2 owner) {
        super(0);
        this.creationProvider = creationProvider;
        this.owner = owner;
    }

    @Override
    public final R1.a_2 d() {
        R1.a_2 extras;
        e7.a_2 provider = this.creationProvider;
        // MainActivity passes a null provider, so there the owner's value is always used.
        return (provider == null || (extras = (R1.a_2) provider.d()) == null) ? this.owner.n() : extras;
    }

}
