package app.di;

import android.app.Application;

public abstract class BaseApplication extends Application implements M6.b_2 {
    private boolean injected = false;

    /**
     * The callback builds a new component around BaseApplication.this each time it is called.
     */
    private final J6.d_2 componentManager = new J6.d_2(new J6.e_2() {
        @Override
        public Object get() {
            return DaggerAppComponent.builder()
                    .setAppModule(new K6.a_2(BaseApplication.this))
                    .build2();
        }
    });

    public final J6.d_2 a() {
        return this.componentManager;
    }

    // Injects the application's fields once, on the first call only.
    protected void injectIfNecessary() {
        // The flag is set before inject runs, so a nested call skips injection.
        if (!injected) {
            injected = true;
            ((AppInjector) i()).inject(
                    M6.d_2.a(this));
        }
    }

    @Override
    public final Object i() {
        return a().i();
    }

    /**
     * Fields are injected before super.onCreate(), so they are set when Application.onCreate runs.
     */
    @Override
    public void onCreate() {
        injectIfNecessary();
        super.onCreate();
    }
}
