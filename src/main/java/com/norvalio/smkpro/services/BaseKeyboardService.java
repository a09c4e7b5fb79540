/*
 * Injection base for the SmkProKeyboardIME input method service. getComponentManager builds the
 * service component manager once under a lock, and generatedComponent reads through it.
 * injectService casts that component to ServiceInjector and injects the service a single time,
 * guarded by the injected flag.
 */
package com.norvalio.smkpro.services;

import android.inputmethodservice.InputMethodService;

/**
 * Base of {@link SmkProKeyboardIME}: lazily creates its component manager and
 * injects the service before it is created.
 */
public abstract class BaseKeyboardService extends InputMethodService implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * Volatile so a read outside the lock that sees a non-null value also sees the constructed
   * manager.
   */
  private volatile app.inject.ServiceComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  BaseKeyboardService() {}

  public final app.inject.ServiceComponentManager getComponentManager() {
    if (cachedComponentManager == null) {
      synchronized (componentManagerLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  @Override
  public void onCreate() {
    injectService();
    super.onCreate();
  }

  protected app.inject.ServiceComponentManager createComponentManager() {
    return new app.inject.ServiceComponentManager(this);
  }

  protected void injectService() {
    // The flag is set before injecting, so a second onCreate on the same instance does not inject
    // again.
    if (!injected) {
      injected = true;
      ServiceInjector injector = (ServiceInjector) generatedComponent();
      injector.inject((SmkProKeyboardIME) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}
