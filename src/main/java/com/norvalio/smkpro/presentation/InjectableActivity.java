package com.norvalio.smkpro.presentation;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.S_2;

/**
 * Base activity that creates its component manager lazily and injects MainActivity at most once.
 */
public abstract class InjectableActivity extends androidx.appcompat.app.c_2 implements M6.b_2 {
    private volatile J6.a_2 componentManager;

    private J6.f_2 lifecycleHelper;
    private boolean injected = false;
    private final Object lock = new Object();

    InjectableActivity() {
        // The listener is registered in the constructor, so it is in place before any context
        // callback can fire.
        registerContextListener();
    }

    private void registerContextListener() {
        g0(new d.b_2() {
            @Override // d.b_2
            public void a(Context context) {
                InjectableActivity.this.injectMainActivityOnce();
            }
        });
    }

    private void injectComponent() {
        // When the application does not implement M6.b_2, lifecycleHelper stays null and onDestroy
        // skips releasing it.
        if (getApplication() instanceof M6.b_2) {
            J6.f_2 lifecycleHelper = getComponentManager().b();
            this.lifecycleHelper = lifecycleHelper;
            if (lifecycleHelper.b()) {
                this.lifecycleHelper.c(n());
            }
        }
    }

    /**
     * Double-checked creation: the volatile field publishes the manager, and the lock makes sure
     * createComponentManager runs only once.
     */
    public final J6.a_2 getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected J6.a_2 createComponentManager() {
        return new J6.a_2(this);
    }

    /**
     * The flag makes repeated callbacks a no-op. The object passed in must be a MainActivity, or
     * the cast throws.
     */
    protected void injectMainActivityOnce() {
        if (this.injected) {
            return;
        }
        this.injected = true;
        ((MainActivityInjector) i()).injectMainActivity((MainActivity) M6.d_2.a(this));
    }

    @Override // M6.b_2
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
        injectComponent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is null when injectComponent did not create a helper, and then there is nothing to
        // release.
        J6.f_2 componentHolder = this.lifecycleHelper;
        if (componentHolder != null) {
            componentHolder.a();
        }
    }
}
