/*
 * Creates one BleController with an empty DeviceList eagerly in a static initializer, the first
 * time the class is used, and hands that same instance to every caller.
 */
package com.garrobex.blelib;

import common.ConcurrentList;

public class ScannerHolder {
	private static BleController instance;

	static {
		instance = createScanner();
	}

	private static BleController createScanner() {
		DeviceList deviceList = new DeviceList(new ConcurrentList<>());
		return new BleController(deviceList);
	}

	public static BleController getInstance() {
		return instance;
	}
}
