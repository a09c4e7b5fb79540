/*
 * Base for SettingsActivity that ties dependency injection into the activity lifecycle. The
 * constructor registers a context-available listener that calls injectActivity, which casts the
 * generated component to SettingsActivityInjector and injects at most once, guarded by the
 * injected flag. The component manager is built lazily with double-checked locking, so
 * generatedComponent always reads through one shared instance. onCreate fetches a retained holder
 * only when the application is itself a generated component manager, and onDestroy clears that
 * holder if one was obtained.
 */
package com.norvalio.smkpro.presentation.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

public abstract class BaseSettingsActivity extends androidx.appcompat.app.AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * Volatile so a thread that reads a non-null value without taking the lock also sees the fully
   * constructed manager.
   */
  private volatile app.inject.ActivityComponentManager cachedComponentManager;
  private final Object componentManagerLock;
  private boolean injected;
  private app.inject.ComponentHolder componentManager;

  BaseSettingsActivity() {
    this.componentManagerLock = new Object();
    this.injected = false;
    this.registerInjectionCallback();
  }

  // Injects the activity as soon as a context becomes available
  private void registerInjectionCallback() {
    this.addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        BaseSettingsActivity.this.injectActivity();
      }
    });
  }

  private void injectIfNeeded() {

    // When the application does not implement GeneratedComponentManager, componentManager stays
    // null and onDestroy skips clear.
    if (this.getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
      this.componentManager = this.getComponentManager().getRetainedHolder();
      if (this.componentManager.isReleased()) {
         this.componentManager.setCallback(this.getDefaultViewModelCreationExtras());
      }
    }
  }

  public final app.inject.ActivityComponentManager getComponentManager() {
    if (this.cachedComponentManager == null) {
      Object lock = this.componentManagerLock;
      synchronized(lock) {
        if (this.cachedComponentManager == null) {
          this.cachedComponentManager = this.createComponentManager();
        }
      }
    }


    return this.cachedComponentManager;
  }

  protected app.inject.ActivityComponentManager createComponentManager() {
    return new app.inject.ActivityComponentManager(this);
  }

  protected void injectActivity() {

    if (!this.injected) {
      this.injected = true;
      ((SettingsActivityInjector)this.generatedComponent()).injectActivity((SettingsActivity)dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return this.getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, where ComponentActivity dispatches the context-available
    // callback, so injection has already happened by this point.
    this.injectIfNeeded();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // componentManager is null when the application check in injectIfNeeded failed, so clear is
    // guarded.
    if (this.componentManager != null) {
       this.componentManager.clear();
    }

  }

}
