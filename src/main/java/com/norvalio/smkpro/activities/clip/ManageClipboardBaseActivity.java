package com.norvalio.smkpro.activities.clip;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.S_2;

/**
 * Base for ManageClipboardItemsActivity only. inject casts the component to ConnectionList and
 * this activity to ManageClipboardItemsActivity.
 */
public abstract class ManageClipboardBaseActivity extends androidx.appcompat.app.c_2 implements M6.b_2 {
    private J6.f_2 activityComponent;
    /**
     * Volatile so the double-checked read in getComponentManager never sees a partly built
     * manager.
     */
    private volatile J6.a_2 componentManager;
    private boolean injected = false;
    private final Object lock = new Object();

    ManageClipboardBaseActivity() {
        // Registered in the constructor, so the listener exists before any lifecycle callback
        // reaches this activity.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        g0(new d.b_2() {
            @Override
            public void a(Context context) {
                ManageClipboardBaseActivity.this.inject();
            }
        });
    }

    protected void inject() {
        // The flag makes repeated listener calls inject only once.
        if (!this.injected) {
            this.injected = true;
            ((ConnectionList) i()).injectManageClipboardItemsActivity((ManageClipboardItemsActivity) M6.d_2.a(this));
        }
    }

    private void injectIfNeeded() {
        // Only an application implementing M6.b_2 gets a holder. Otherwise activityComponent stays
        // null, which onDestroy checks.
        if (getApplication() instanceof M6.b_2) {
            J6.f_2 childHolder = getComponentManager().b();
            this.activityComponent = childHolder;
            if (childHolder.b()) {
                this.activityComponent.c(n());
            }
        }
    }

    // Created lazily with double-checked locking
    public final J6.a_2 getComponentManager() {
        // The volatile field is read once into a local, so the fast path costs a single read.
        J6.a_2 result = this.componentManager;
        if (result == null) {
            synchronized (this.lock) {
                result = this.componentManager;
                if (result == null) {
                    J6.a_2 created = createComponentManager();
                    this.componentManager = created;
                    result = created;
                }
            }
        }
        return result;
    }

    protected J6.a_2 createComponentManager() {
        return new J6.a_2(this);
    }

    @Override
    public final Object i() {
        return getComponentManager().i();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        J6.f_2 componentHolder = this.activityComponent;
        if (componentHolder != null) {
            componentHolder.a();
        }
    }

    @Override
    public S_2.c_2 m() {
        // Wraps the factory from super.m() rather than replacing it.
        return I6.a_2.a(this, super.m());
    }
}
