/*
 * Factory producer for the activity's ViewModelLazy: it returns the owner's default view model
 * factory and is called when the lazy resolves its view model.
 */
package com.norvalio.smkpro.presentation;

import androidx.lifecycle.ViewModelProvider;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Lambda;

public final class MainActivity$d extends Lambda<ViewModelProvider.Factory> implements kotlin.jvm.functions.Function0<ViewModelProvider.Factory> {
    final ComponentActivity owner;

    public MainActivity$d(ComponentActivity owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        return owner.getDefaultViewModelProviderFactory();
    }

}
