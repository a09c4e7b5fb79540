/*
 * Extras producer for ViewModelLazy that chooses the creation extras handed to the view model
 * factory.
 */
package com.norvalio.smkpro.presentation;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Lambda;

/**
 * Uses the creation provider's result when a provider exists and returns non-null. Otherwise it
 * falls back to owner.getDefaultViewModelCreationExtras().
 */
public final class MainActivity$f extends Lambda<androidx.lifecycle.viewmodel.CreationExtras> implements kotlin.jvm.functions.Function0<androidx.lifecycle.viewmodel.CreationExtras> {
    /**
     * May be null; MainActivity passes null, so there the extras always come from the owner's
     * defaults.
     */
    final kotlin.jvm.functions.Function0 creationProvider;
    final ComponentActivity owner;

    public MainActivity$f(kotlin.jvm.functions.Function0 creationProvider, ComponentActivity owner) {
        super(0);
        this.creationProvider = creationProvider;
        this.owner = owner;
    }

    @Override
    public final androidx.lifecycle.viewmodel.CreationExtras invoke() {
        androidx.lifecycle.viewmodel.CreationExtras extras;
        kotlin.jvm.functions.Function0 provider = this.creationProvider;
        // Example: with a null provider the owner's default extras are returned; a provider
        // returning extras E yields E.
        return (provider == null || (extras = (androidx.lifecycle.viewmodel.CreationExtras) provider.invoke()) == null) ? this.owner.getDefaultViewModelCreationExtras() : extras;
    }

}
