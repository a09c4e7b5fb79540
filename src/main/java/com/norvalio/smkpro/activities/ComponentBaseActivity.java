package com.norvalio.smkpro.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

/**
 * Base for SelectLanguageActivity only. inject casts the component to LanguageActivityInjector and
 * this activity to SelectLanguageActivity.
 */
public abstract class ComponentBaseActivity extends androidx.appcompat.app.AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    private dagger.hilt.android.internal.managers.SavedStateHandleHolder activityComponent;
    /**
     * Volatile so the double-checked read in getComponentManager never sees a partly built
     * manager.
     */
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    private boolean injected = false;
    private final Object lock = new Object();

    ComponentBaseActivity() {
        // Registered in the constructor, so the listener exists before any lifecycle callback
        // reaches this activity.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                ComponentBaseActivity.this.inject();
            }
        });
    }

    protected void inject() {
        // The flag makes repeated listener calls inject only once.
        if (!this.injected) {
            this.injected = true;
            ((LanguageActivityInjector) generatedComponent()).injectSelectLanguageActivity((SelectLanguageActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    private void injectIfNeeded() {
        // Only an application implementing M6.b_2 gets a holder. Otherwise activityComponent stays
        // null, which onDestroy checks.
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            dagger.hilt.android.internal.managers.SavedStateHandleHolder childHolder = getComponentManager().getSavedStateHandleHolder();
            this.activityComponent = childHolder;
            if (childHolder.isInvalid()) {
                this.activityComponent.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    // Created lazily with double-checked locking
    public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
        // The volatile field is read once into a local, so the fast path costs a single read.
        dagger.hilt.android.internal.managers.ActivityComponentManager result = this.componentManager;
        if (result == null) {
            synchronized (this.lock) {
                result = this.componentManager;
                if (result == null) {
                    dagger.hilt.android.internal.managers.ActivityComponentManager created = createComponentManager();
                    this.componentManager = created;
                    result = created;
                }
            }
        }
        return result;
    }

    protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dagger.hilt.android.internal.managers.SavedStateHandleHolder componentHolder = this.activityComponent;
        if (componentHolder != null) {
            componentHolder.clear();
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the factory from super.m() rather than replacing it.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
