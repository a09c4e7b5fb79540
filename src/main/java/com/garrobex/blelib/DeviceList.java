/*
 * Keeps the discovered devices in a shared ConcurrentList, admitting each address once; BleScanner
 * fills it during scans and clears it when a new scan starts.
 */
package com.garrobex.blelib;

import android.bluetooth.BluetoothDevice;

import common.ConcurrentList;

public class DeviceList {

	private ConcurrentList<BluetoothDevice> devices;

	DeviceList(ConcurrentList<BluetoothDevice> devices) {
		this.devices = devices;
	}

	boolean addIfAbsent(BluetoothDevice device) {
		boolean result = false;
		if (device != null) {
			String addr = device.getAddress();
			// The list is searched by the device's address, so a second result for the same
			// address is ignored.
			BluetoothDevice el = devices.findByKey(addr);
			if (el != null) {
				return false;
			} else {
				result = devices.add(device);
			}
		}
		return result;
	}

	void clear() {
		devices.clear();
	}

	public int getCount() { return devices.size();}
	

}
