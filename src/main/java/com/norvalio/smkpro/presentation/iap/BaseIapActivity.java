/*
 * Sets up dependency injection for IapRemoteActivity through a Hilt component manager. The
 * constructor registers a context-available listener, so inject() runs when the activity's context
 * becomes available; inject() casts the generated component to ActivityInjector and hands it this
 * activity. componentManager() lazily builds one ActivityComponentManager under double-checked
 * locking, shared by generatedComponent() and injectIfNeeded(). onCreate fetches a retained
 * holder, and onDestroy clears it only when one was obtained.
 */
package com.norvalio.smkpro.presentation.iap;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

public abstract class BaseIapActivity extends androidx.appcompat.app.AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Volatile, so the unsynchronized first null check in componentManager() sees a fully built
     * instance published by another thread.
     */
    private volatile app.inject.ActivityComponentManager componentManager;
    private final Object lock = new Object();
    private app.inject.ComponentHolder activityComponent;

    /**
     * Set before the injection call, so a repeated context-available callback does not inject a
     * second time.
     */
    private boolean injected = false;

    BaseIapActivity() {
        registerInjectCallback();
    }

    private void registerInjectCallback() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    private void injectIfNeeded() {
        // Runs only when the application implements GeneratedComponentManagerHolder. Otherwise activityComponent stays
        // null, which onDestroy checks for.
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManagerHolder) {
            activityComponent = componentManager().getRetainedHolder();

            if (activityComponent.isReleased()) {
                activityComponent.setCallback(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final app.inject.ActivityComponentManager componentManager() {
        // Double-checked locking: the outer check skips the lock once the manager is set, and the
        // inner check stops two threads that both saw null from each creating a manager.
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
     * Overridable hook for a different manager; componentManager() calls it at most once per
     * activity, while holding lock.
     */
    protected app.inject.ActivityComponentManager createComponentManager() {
        return new app.inject.ActivityComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            // dagger.hilt.internal.UnsafeCasts.unsafeCast(this) must yield an IapRemoteActivity and generatedComponent() must return an
            // ActivityInjector, or the casts throw ClassCastException.
            IapRemoteActivity activity = (IapRemoteActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            ((ActivityInjector) generatedComponent()).injectIapRemoteActivity(activity);
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The framework default factory is handed to getActivityFactory, and whatever that returns
        // becomes the factory this activity exposes for view models.
        ViewModelProvider.Factory defaultFactory = super.getDefaultViewModelProviderFactory();
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, defaultFactory);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first; in androidx that is where context-available listeners fire,
        // so inject() has run before the retained holder is fetched.
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityComponent != null) {
            activityComponent.clear();
        }
    }
}
