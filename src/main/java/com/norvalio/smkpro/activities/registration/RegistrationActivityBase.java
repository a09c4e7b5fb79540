package com.norvalio.smkpro.activities.registration;

import android.content.Context;

import androidx.lifecycle.S_2;

public abstract class RegistrationActivityBase extends androidx.appcompat.app.AppCompatActivity implements M6.b_2 {
    /**
     * volatile is required by the double-checked locking below; without it another thread could
     * see a manager that is not fully built.
     */
    private volatile J6.a_2 componentManager;

    private final Object lock = new Object();
    private J6.f_2 componentLifecycle;

    /**
     * Set on first injection so a repeated context-available callback does not inject a second
     * time.
     */
    private boolean injected = false;
    RegistrationActivityBase() {
        super();
        registerInjectionCallback();
    }

    // Injection runs as soon as the activity's context becomes available.
    private void registerInjectionCallback() {
        g0(new d.b_2() {
            @Override public void a(Context context) {
                injectOnce();
            }
        });
    }

    private void startLifecycle() {
        // The lifecycle is only created when the application implements M6.b_2; otherwise
        // componentLifecycle stays null.
        if (getApplication() instanceof M6.b_2) {
            componentLifecycle = getComponentManager().b();
            if (componentLifecycle.b()) {
                componentLifecycle.c(n());
            }
        }
    }

    // Lazily creates the component manager with double-checked locking.
    public final J6.a_2 getComponentManager() {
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

    protected void injectOnce() {
        if (!injected) {
            injected = true;
            ((RegistrationActivityInjector) i()).injectActivity((RegistrationActivity) M6.d_2.a(this));
        }
    }

    @Override
    public final Object i() {
        return getComponentManager().i();
    }

    @Override
    public S_2.c_2 m() {
        return I6.a_2.a(this, super.m());
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startLifecycle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when startLifecycle skipped creation, so there is nothing to release.
        if (componentLifecycle != null) {
            componentLifecycle.a();
        }
    }

}
