package app.inject;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Calls provider.get() on the first generatedComponent() call and caches the result under double-checked
 * locking. A null result is not cached, so get() runs again next time.
 */
public final class SingletonProvider implements GeneratedComponentManager<Object> {
    private final Object lock = new Object();
    private final ObjectProvider provider;
    private volatile Object instance;

    public SingletonProvider(ObjectProvider provider) {
        this.provider = provider;
    }

    @Override
    public Object generatedComponent() {
        if (this.instance == null) {
            synchronized(this.lock) {
                if (this.instance == null) {
                    this.instance = this.provider.get();
                }
            }
        }

        return this.instance;
    }
}
