package com.norvalio.smkpro.nfc;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.S_2;

public abstract class InjectableNfcActivity extends b.j_2 implements M6.b_2 {

    private volatile J6.a_2 componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;
    private J6.f_2 lifecycleHelper;

    /**
     * Registered in the constructor so the callback is in place before any lifecycle method runs.
     */
    InjectableNfcActivity() {
        registerInjectionCallback();
    }

    // Injection runs as soon as a context becomes available to the activity.
    private void registerInjectionCallback() {
        g0(new d.b_2() {
            @Override
            public void a(Context context) {
                inject();
            }
        });
    }

    private void injectIfNeeded() {
        // When the application doesn't implement M6.b_2, lifecycleHelper stays null and onDestroy
        // skips its cleanup.
        if (!(getApplication() instanceof M6.b_2)) {
            return;
        }
        lifecycleHelper = getComponentManager().b();
        if (lifecycleHelper.b()) {
            lifecycleHelper.c(n());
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifecycleHelper != null) {
            lifecycleHelper.a();
        }
    }

    /**
     * Double-checked locking: the volatile field lets other threads see a fully built manager, and
     * the lock ensures only one is created.
     */
    public final J6.a_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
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

    /**
     * Injects this activity once.
     */
    protected void inject() {
        // The flag turns later calls into no-ops, so injectActivity runs at most once per
        // instance.
        if (!injected) {
            injected = true;
            ((NfcActivityInjector) i()).injectActivity((NFCActivity) M6.d_2.a(this));
        }
    }
}
