package com.norvalio.smkpro.presentation.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.S_2;

public abstract class BaseSettingsActivity extends androidx.appcompat.app.c_2 implements M6.b_2 {
  private volatile J6.a_2 cachedComponentManager;
  private final Object componentManagerLock;
  private boolean injected;
  private J6.f_2 componentManager;

  BaseSettingsActivity() {
    this.componentManagerLock = new Object();
    this.injected = false;
    this.registerInjectionCallback();
  }

  // Injects the activity as soon as a context becomes available
  private void registerInjectionCallback() {
    this.g0(new d.b_2() {
      @Override
      public void a(Context context) {
        BaseSettingsActivity.this.injectActivity();
      }
    });
  }

  private void injectIfNeeded() {

    if (this.getApplication() instanceof M6.b_2) {
      this.componentManager = this.getComponentManager().b();
      if (this.componentManager.b()) {
         this.componentManager.c(this.n());
      }
    }
  }

  public final J6.a_2 getComponentManager() {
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

  protected J6.a_2 createComponentManager() {
    return new J6.a_2(this);
  }

  protected void injectActivity() {

    if (!this.injected) {
      this.injected = true;
      ((SettingsActivityInjector)this.i()).injectActivity((SettingsActivity)M6.d_2.a(this));
    }
  }

  @Override
  public final Object i() {
    return this.getComponentManager().i();
  }

  @Override
  public S_2.c_2 m() {
    return I6.a_2.a(this, super.m());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.injectIfNeeded();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (this.componentManager != null) {
       this.componentManager.a();
    }

  }

}
