package com.norvalio.smkpro.presentation.iap;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.S_2;

public abstract class BaseIapActivity extends androidx.appcompat.app.c_2 implements M6.b_2 {
    private volatile J6.a_2 componentManager;
    private final Object lock = new Object();
    private J6.f_2 activityComponent;

    /**
     * Makes inject run at most once per instance, even if the callback fires again.
     */
    private boolean injected = false;

    BaseIapActivity() {
        // Registered through g0 at construction, so it is in place before onCreate runs.
        registerInjectCallback();
    }

    private void registerInjectCallback() {
        g0(new d.b_2() {
            @Override
            public void a(Context context) {
                inject();
            }
        });
    }

    private void injectIfNeeded() {
        // Runs only when the application implements M6.b_2. Otherwise activityComponent stays
        // null, which onDestroy checks for.
        if (getApplication() instanceof M6.b_2) {
            activityComponent = getComponentManager().b();

            if (activityComponent.b()) {
                activityComponent.c(n());
            }
        }
    }

    @Override
    public final Object i() {
        return getComponentManager().i();
    }

    public final J6.a_2 getComponentManager() {
        // Double-checked locking. The volatile field makes a manager built under the lock visible
        // to other threads, and the second check stops two threads from creating two managers.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected J6.a_2 createComponentManager() {
        return new J6.a_2(this);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            // M6.d_2.a(this) must yield an IapRemoteActivity and i() must return an
            // ActivityInjector, or the casts throw ClassCastException.
            IapRemoteActivity activity = (IapRemoteActivity) M6.d_2.a(this);
            ((ActivityInjector) i()).inject(activity);
        }
    }

    @Override
    public S_2.c_2 m() {
        S_2.c_2 defaultFactory = super.m();
        return I6.a_2.a(this, defaultFactory);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when injectIfNeeded skipped setup.
        if (activityComponent != null) {
            activityComponent.a();
        }
    }
}
