/*
 * Base activity that injects dependencies into the NFC activity through a lazily built component
 * manager. The constructor registers a context-available listener, so inject runs when the
 * activity first gets a context, ahead of the injectIfNeeded call in onCreate. The injected flag
 * turns later inject calls into no-ops. onCreate then fetches a retained holder from the same
 * manager and, if it reports released, gives it the default view-model creation extras. onDestroy
 * clears that holder, and view models come through Hilt's activity factory wrapped around the
 * default one.
 */
package com.norvalio.smkpro.nfc;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

public abstract class InjectableNfcActivity extends androidx.activity.ComponentActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    private volatile app.inject.ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;
    private app.inject.ComponentHolder lifecycleHelper;

    InjectableNfcActivity() {
        registerInjectionCallback();
    }

    // Injection runs as soon as a context becomes available to the activity.
    private void registerInjectionCallback() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    private void injectIfNeeded() {
        // If the application does not expose generated components, the holder is never fetched,
        // lifecycleHelper stays null and onDestroy skips clear.
        if (!(getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager)) {
            return;
        }
        lifecycleHelper = getComponentManager().getRetainedHolder();
        if (lifecycleHelper.isReleased()) {
            lifecycleHelper.setCallback(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifecycleHelper != null) {
            lifecycleHelper.clear();
        }
    }

    public final app.inject.ActivityComponentManager getComponentManager() {
        // This is double-checked locking: the volatile field lets later callers skip the lock, and
        // the second null test stops two threads that both saw null from each building a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }

        return componentManager;
    }

    protected app.inject.ActivityComponentManager createComponentManager() {
        return new app.inject.ActivityComponentManager(this);
    }

    /**
     * Injects this activity once.
     */
    protected void inject() {
        if (!injected) {
            // The flag is set before the injection call, so a repeated or re-entrant call cannot
            // inject twice.
            injected = true;
            ((NfcActivityInjector) generatedComponent()).injectActivity((NFCActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}
