/*
 * Wires Hilt member injection into ManageScanHistoryActivity and keeps a retained component holder
 * across the activity lifecycle. The constructor registers a context-available listener that calls
 * inject once. Both inject and generatedComponent go through componentManager(), which creates the
 * ActivityComponentManager lazily. After super.onCreate, onCreate fetches the retained holder;
 * after super.onDestroy, onDestroy clears that holder if one was obtained.
 */
package com.norvalio.smkpro.activities.scan;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

public abstract class ScanActivityBase extends androidx.appcompat.app.AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder
{
	/**
	 * Volatile so the unlocked null check in componentManager() sees a fully published instance.
	 */
	private volatile app.inject.ActivityComponentManager componentManager;
	private final Object lock = new Object();
	private app.inject.ComponentHolder lifecycleComponent;

	/**
	 * Set before the injection call, so a second call of inject returns without injecting again.
	 */
	private boolean injected = false;

	ScanActivityBase() 
	{
		this.registerInjectListener();
	}

	private void registerInjectListener() 
	{
		this.addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
			@Override
			public void onContextAvailable(Context context) {
				ScanActivityBase.this.inject();
			}
		});
	}

	private void initLifecycleComponent() 
	{
		// If the application does not implement GeneratedComponentManagerHolder, lifecycleComponent stays null, and
		// onDestroy skips it.
		if (this.getApplication() instanceof dagger.hilt.internal.GeneratedComponentManagerHolder) 
		{
			app.inject.ComponentHolder holder = this.componentManager().getRetainedHolder();

			this.lifecycleComponent = holder;

			// setCallback with the default view-model creation extras runs only for a holder that
			// reports itself released; otherwise it is not called.
			if (this.lifecycleComponent.isReleased()) 
			{
				this.lifecycleComponent.setCallback(this.getDefaultViewModelCreationExtras());
			}
		}
	}

	// Created lazily; checked again under the lock so only one instance is made.
	public final app.inject.ActivityComponentManager componentManager() {
		if (this.componentManager == null) {
			Object monitor = this.lock;
			synchronized(monitor) {
				if (this.componentManager == null) {
					this.componentManager = this.createComponentManager();
				}
			}
		}

		return this.componentManager;
	}

	protected app.inject.ActivityComponentManager createComponentManager() 
	{
		// Called at most once, from inside the lock in componentManager(), so an override also
		// runs under that lock.
		return new app.inject.ActivityComponentManager(this);
	}

	// Injects members into the activity only once.
	protected void inject() 
	{
		if (!injected) 
		{
			injected = true;

			// Fails with a cast error unless generatedComponent() returns a ScanHistoryActivityHandler and this
			// activity is a ManageScanHistoryActivity.
			ScanHistoryActivityHandler activityImpl = ((ScanHistoryActivityHandler)this.generatedComponent());
			activityImpl.injectManageScanHistoryActivity( (ManageScanHistoryActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this) );
		}
	}

	@Override
	public final Object generatedComponent() 
	{
		return this.componentManager().generatedComponent();
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Passes the superclass factory into DefaultViewModelFactories.getActivityFactory, and
		// this activity uses whatever factory that call returns.
		return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		this.initLifecycleComponent();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();

		if (this.lifecycleComponent != null) 
		{
			this.lifecycleComponent.clear();
		}
	}
}
