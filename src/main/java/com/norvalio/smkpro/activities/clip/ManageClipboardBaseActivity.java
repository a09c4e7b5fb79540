/*
 * Base activity that wires injection for ManageClipboardItemsActivity. A listener registered in
 * the constructor calls inject when a context is available, and inject runs at most once through
 * the component from a lazily created ActivityComponentManager. onCreate takes a retained
 * ComponentHolder when the application implements GeneratedComponentManagerHolder, and onDestroy
 * clears it. The default ViewModel factory is wrapped by Hilt's activity factory. The steps mirror
 * ComponentBaseActivity, with a different injector and holder interface.
 */
package com.norvalio.smkpro.activities.clip;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

/**
 * Base for ManageClipboardItemsActivity only. inject casts the component to ManageClipboardInjector and
 * this activity to ManageClipboardItemsActivity.
 */
public abstract class ManageClipboardBaseActivity extends androidx.appcompat.app.AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    private app.inject.ComponentHolder activityComponent;
    private volatile app.inject.ActivityComponentManager componentManager;
    private boolean injected = false;
    private final Object lock = new Object();

    ManageClipboardBaseActivity() {
        // Registering here puts the listener in place before the activity gets its context.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                ManageClipboardBaseActivity.this.inject();
            }
        });
    }

    protected void inject() {
        // Later calls return at once, so injection happens once per instance.
        if (!this.injected) {
            this.injected = true;
            ((ManageClipboardInjector) generatedComponent()).injectManageClipboardItemsActivity((ManageClipboardItemsActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    private void injectIfNeeded() {
        // Only an application implementing GeneratedComponentManagerHolder gets a holder. Otherwise activityComponent stays
        // null, which onDestroy checks.
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManagerHolder) {
            app.inject.ComponentHolder childHolder = componentManager().getRetainedHolder();
            this.activityComponent = childHolder;
            // A holder that reports isReleased gets the default ViewModel creation extras through
            // setCallback.
            if (childHolder.isReleased()) {
                this.activityComponent.setCallback(getDefaultViewModelCreationExtras());
            }
        }
    }

    // Created lazily with double-checked locking
    public final app.inject.ActivityComponentManager componentManager() {
        // The fast path reads the volatile field once. After the first assignment the field never
        // changes, so the lock is skipped from then on.
        app.inject.ActivityComponentManager result = this.componentManager;
        if (result == null) {
            synchronized (this.lock) {
                // Re-checks under the lock so that only one manager is created, even when threads
                // race.
                result = this.componentManager;
                if (result == null) {
                    app.inject.ActivityComponentManager created = createComponentManager();
                    this.componentManager = created;
                    result = created;
                }
            }
        }
        return result;
    }

    /**
     * Overridable; componentManager() calls it at most once per activity.
     */
    protected app.inject.ActivityComponentManager createComponentManager() {
        return new app.inject.ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        // The first call creates the manager, and that call may be inject running from the context
        // listener.
        return componentManager().generatedComponent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, then the holder lookup.
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is null when the holder step was skipped.
        app.inject.ComponentHolder componentHolder = this.activityComponent;
        if (componentHolder != null) {
            componentHolder.clear();
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the factory from super.getDefaultViewModelProviderFactory() rather than replacing it.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
