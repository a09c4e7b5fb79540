/*
 * Base activity that injects dependencies into a MainActivity and ties a retained component holder
 * to the activity's lifecycle. The constructor registers a context-available listener that calls
 * injectMainActivityOnce. That method takes the component from the lazily created componentManager
 * and injects this instance at most once. onCreate then fetches the retained holder when the
 * application also holds a generated component, and onDestroy clears that holder. The view model
 * factory is wrapped by DefaultViewModelFactories.
 */
package com.norvalio.smkpro.presentation;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import app.inject.ActivityComponentManager;
import app.inject.ComponentHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableActivity extends androidx.appcompat.app.AppCompatActivity implements GeneratedComponentManagerHolder {
    /**
     * The volatile field and the lock give double-checked lazy creation: only the first caller
     * builds the manager, and later readers see it without locking.
     */
    private volatile ActivityComponentManager componentManager;

    private ComponentHolder lifecycleHelper;
    private boolean injected = false;
    private final Object lock = new Object();

    InjectableActivity() {
        // ComponentActivity dispatches context-available listeners inside super.onCreate, so
        // injection happens before onCreate continues.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override // OnContextAvailableListener
            public void onContextAvailable(Context context) {
                InjectableActivity.this.injectMainActivityOnce();
            }
        });
    }

    private void injectComponent() {
        // When the application does not implement GeneratedComponentManagerHolder, lifecycleHelper stays null and onDestroy
        // skips releasing it.
        if (getApplication() instanceof GeneratedComponentManagerHolder) {
            ComponentHolder lifecycleHelper = componentManager().getRetainedHolder();
            this.lifecycleHelper = lifecycleHelper;
            if (lifecycleHelper.isReleased()) {
                this.lifecycleHelper.setCallback(getDefaultViewModelCreationExtras());
            }
        }
    }

    public final ActivityComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    /**
     * An overridable factory that componentManager calls at most once, while holding the lock.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * The flag is set before injecting, so a repeated callback, or a call made during injection,
     * returns at once. The generated component must implement MainActivityInjector and this object
     * must be a MainActivity, or the casts throw ClassCastException.
     */
    protected void injectMainActivityOnce() {
        if (this.injected) {
            return;
        }
        this.injected = true;
        ((MainActivityInjector) generatedComponent()).injectMainActivity((MainActivity) UnsafeCasts.unsafeCast(this));
    }

    @Override // GeneratedComponentManager
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the activity has already been injected when the holder is
        // fetched.
        injectComponent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The holder is cleared only when injectComponent stored one.
        ComponentHolder componentHolder = this.lifecycleHelper;
        if (componentHolder != null) {
            componentHolder.clear();
        }
    }
}
