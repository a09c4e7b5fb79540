/*
 * Application base that builds the app component on demand and injects App's fields from onCreate,
 * before super.onCreate() runs. componentManager() wraps an ObjectProvider whose get() builds a
 * component from an ApplicationContextModule over this instance. generatedComponent() returns the
 * component, and injectIfNecessary casts it to AppInjector and passes this, cast to App.
 */
package app.di;

import android.app.Application;

public abstract class BaseApplication extends Application implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    private boolean injected = false;

    private final app.inject.SingletonProvider componentManager = new app.inject.SingletonProvider(new app.inject.ObjectProvider() {
        @Override
        public Object get() {
            return DaggerAppComponent.builder()
                    .setAppModule(new dagger.hilt.android.internal.modules.ApplicationContextModule(BaseApplication.this))
                    .build2();
        }
    });

    public final app.inject.SingletonProvider componentManager() {
        return this.componentManager;
    }

    // Injects the application's fields once, on the first call only.
    protected void injectIfNecessary() {
        if (!injected) {
            injected = true;
            ((AppInjector) generatedComponent()).inject(
                    dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        injectIfNecessary();
        super.onCreate();
    }
}
