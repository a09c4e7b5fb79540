/*
 * Base activity that injects its dependencies through a lazily built component manager and ties a
 * retained component holder to the activity lifecycle. The constructor registers a
 * context-available listener that injects once. onCreate fetches the retained holder, and
 * onDestroy clears it. ViewModels come from a Hilt factory wrapping the default one.
 */
package com.norvalio.smkpro.activities.registration;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

public abstract class RegistrationActivityBase extends androidx.appcompat.app.AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * Volatile so the double-checked locking in getComponentManager sees a fully built manager
     * from any thread.
     */
    private volatile app.inject.ActivityComponentManager componentManager;

    private final Object lock = new Object();
    private app.inject.ComponentHolder componentLifecycle;

    /**
     * Set before injecting, so a repeated context-available callback skips the second injection.
     */
    private boolean injected = false;
    RegistrationActivityBase() {
        super();
        registerInjectionCallback();
    }

    // Injection runs as soon as the activity's context becomes available.
    private void registerInjectionCallback() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override public void onContextAvailable(Context context) {
                injectOnce();
            }
        });
    }

    private void startLifecycle() {
        // The holder is fetched only when the application itself implements
        // GeneratedComponentManager; otherwise componentLifecycle stays null, which onDestroy
        // checks.
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            componentLifecycle = getComponentManager().getRetainedHolder();
            // The holder receives the activity's default ViewModel creation extras only when it
            // reports being released.
            if (componentLifecycle.isReleased()) {
                componentLifecycle.setCallback(getDefaultViewModelCreationExtras());
            }
        }
    }

    // Lazily creates the component manager with double-checked locking.
    public final app.inject.ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Protected hook that getComponentManager calls at most once per activity instance.
     */
    protected app.inject.ActivityComponentManager createComponentManager() {
        return new app.inject.ActivityComponentManager(this);
    }

    protected void injectOnce() {
        if (!injected) {
            // Because the flag is set first, an injection that throws is not attempted again.
            injected = true;
            ((RegistrationActivityInjector) generatedComponent()).injectRegistrationActivity((RegistrationActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory gets the superclass factory as its delegate.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the holder is fetched once the activity is created.
        startLifecycle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (componentLifecycle != null) {
            componentLifecycle.clear();
        }
    }

}
