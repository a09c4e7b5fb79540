package com.norvalio.smkpro.activities.scan;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.S_2;

public abstract class ScanActivityBase extends androidx.appcompat.app.c_2 implements M6.b_2
{
	/**
	 * Volatile so that the unlocked null check in getComponentManager sees a fully built instance.
	 */
	private volatile J6.a_2 componentManager;
	private final Object lock = new Object();
	private J6.f_2 lifecycleComponent;

	private boolean injected = false;

	ScanActivityBase() 
	{
		this.registerInjectListener();
	}

	private void registerInjectListener() 
	{
		this.g0(new d.b_2() {
			@Override
			public void a(Context context) {
				ScanActivityBase.this.inject();
			}
		});
	}

	private void initLifecycleComponent() 
	{
		// If the application does not implement M6.b_2, lifecycleComponent stays null, and
		// onDestroy skips it.
		if (this.getApplication() instanceof M6.b_2) 
		{
			J6.f_2 holder = this.getComponentManager().b();

			this.lifecycleComponent = holder;

			if (this.lifecycleComponent.b()) 
			{
				this.lifecycleComponent.c(this.n());
			}
		}
	}

	// Created lazily; checked again under the lock so only one instance is made.
	public final J6.a_2 getComponentManager() {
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

	protected J6.a_2 createComponentManager() 
	{
		return new J6.a_2(this);
	}

	// Injects members into the activity only once.
	protected void inject() 
	{
		if (!injected) 
		{
			// The flag is set before handle runs, so any later call does nothing, even if handle
			// threw.
			injected = true;

			// Fails with a cast error unless i() returns a ScanHistoryActivityHandler and this
			// activity is a ManageScanHistoryActivity.
			ScanHistoryActivityHandler activityImpl = ((ScanHistoryActivityHandler)this.i());
			activityImpl.handle( (ManageScanHistoryActivity) M6.d_2.a(this) );
		}
	}

	@Override
	public final Object i() 
	{
		return this.getComponentManager().i();
	}

	@Override
	public S_2.c_2 m() {
		return I6.a_2.a(this, super.m());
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
			this.lifecycleComponent.a();
		}
	}
}
