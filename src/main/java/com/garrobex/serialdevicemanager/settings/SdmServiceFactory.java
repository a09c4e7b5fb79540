/*
 * Holds one process-wide factory that turns a SioDevice into a BleDevice; setInstance succeeds
 * only once, and getInstance throws until it has.
 */
package com.garrobex.serialdevicemanager.settings;

import app.ble.BleDevice;

import app.config.SioDevice;

public abstract class SdmServiceFactory {
	private static volatile SdmServiceFactory instance = null;

	/**
	 * Loads and initializes SioDevice when this class initializes; any failure surfaces as a
	 * RuntimeException.
	 */
	private static final Class<?> serviceClass = loadClass(SioDevice.class.getName());

	private static Class loadClass (String name) {
		try {
			// initialize the class if it hasn't been already
			return Class.forName (name, true,
					SdmServiceFactory.class.getClassLoader());
		} catch (Exception e) {
			throw new RuntimeException (e);
		}
	}

	public static SdmServiceFactory getInstance() {
		if (instance != null)
			return instance;
		throw new IllegalStateException("Something is wrong: " + instance);
	}

	public static void setInstance(SdmServiceFactory ins) {
		if (instance == null)
			instance = ins;
		else
			throw new IllegalStateException();
	}

	protected abstract BleDevice createService(SioDevice d);
}
