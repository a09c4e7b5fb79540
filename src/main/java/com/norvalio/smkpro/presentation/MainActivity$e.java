/*
 * Store producer for the activity's ViewModelLazy that returns the owner's ViewModelStore. The
 * lazy calls it when it first resolves, so the store is not read during construction.
 */
package com.norvalio.smkpro.presentation;

import androidx.lifecycle.ViewModelStore;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Lambda;

public final class MainActivity$e extends Lambda<ViewModelStore> implements kotlin.jvm.functions.Function0<ViewModelStore> {
    final ComponentActivity owner;

    public MainActivity$e(ComponentActivity owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final ViewModelStore invoke() {
        return owner.getViewModelStore();
    }

}
