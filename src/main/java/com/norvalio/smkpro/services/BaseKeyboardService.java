package com.norvalio.smkpro.services;

import android.inputmethodservice.InputMethodService;

/**
 * Base of {@link SmkProKeyboardIME}: lazily creates its component manager and
 * injects the service before it is created.
 */
public abstract class BaseKeyboardService extends InputMethodService implements M6.b_2 {
  private volatile J6.g_2 cachedComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  BaseKeyboardService() {}

  public final J6.g_2 getComponentManager() {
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

  protected J6.g_2 createComponentManager() {
    return new J6.g_2(this);
  }

  protected void injectService() {
    if (!injected) {
      injected = true;
      SmkProKeyboardIMEInjector injector = (SmkProKeyboardIMEInjector) i();
      injector.injectSmkProKeyboardIME((SmkProKeyboardIME) M6.d_2.a(this));
    }
  }

  @Override
  public final Object i() {
    return getComponentManager().i();
  }
}
