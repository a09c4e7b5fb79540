/*
 * Holds what the app knows about one discovered device: its fixed address and name from the
 * constructor, plus signal strength, its GATT service list, a label, a list position and a counter
 * set later through setters. hasTargetService checks the stored service list for one specific
 * service UUID.
 */
package com.garrobex.blelib;

import java.util.ArrayList;

import gatt.GattService;

import com.garrobex.blelib.ScanParser;

public class BleDeviceInfo {
	private String address;
	private String name;
	int rssi = 0;
	ArrayList<GattService> services;
	String label;
	/**
	 * Starts at -1 until setIndex assigns a position.
	 */
	int index = -1;
	ScanParser parser;
	int count = 0;

	public BleDeviceInfo(String address, String name) {
		super();
		this.name = name;
		this.address = address;
		this.parser = new ScanParser();
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public int getIndex() {
		return index;
	}
	
	/*
	 * find special service uuid in 'services' list
	 *  
	 * true if found; false - otherwise
	 */
	public boolean hasTargetService() {
		// Returns false when services was never set or is empty; otherwise it stops at the first
		// service whose UUID string equals the literal exactly, so matching is case-sensitive.
		boolean bres = false;
		if ((services != null) && (services.size() > 0)) {
			for (GattService item: services) {
				String sid = item.getServiceUuid();
				if (sid.equals("175f8f23-a570-49bd-9627-815a6a27de2a")) {
					bres = true;
					break;
				}
			}
		}
		return bres;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public void setServices(ArrayList<GattService> services) {
		this.services = services;
	}
	

	public void setCount(int count) {
		this.count = count;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public String toString() {
		// Returns the address, which may be null.
		return this.getAddress();
	}

}
