/*
 * Wraps a shared ConcurrentList of BleConnection objects so that at most one connection per device
 * address or name is kept. addOrReplace releases and drops older matches before adding; the lookup
 * and removal helpers compare addresses case-insensitively.
 */
package com.garrobex.blelib;

import common.ConcurrentList;

class ConnectionList {

	private ConcurrentList<BleConnection> connections;

	ConnectionList(ConcurrentList<BleConnection> connections) {
		this.connections = connections;
	}

	boolean addOrReplace(BleConnection element) {
		boolean result = false;
		if (element != null) {
			String addr = element.getDeviceAddress();
			String nm = element.getDeviceName();
			for (int i = 0; i < connections.size(); i++) {
				BleConnection el = connections.get(i);
				// A match on either address or name counts, so a new device with a reused name
				// also evicts the older connection.
				if (el.getDeviceAddress().equals(addr)
						|| (el.getDeviceName().equals(nm))) {
					el.release();
					connections.remove(i);
					// Stepping back after a removal keeps the loop from skipping the element that
					// shifted into slot i.
					i--;
					BLEService.logger
							.printf("BLEConnectionList. removed [%s] %s\n", addr, nm);
				}
			}

			result = connections.add(element);
			BLEService.logger.printf("BLEConnectionList.added:%s. Size=%d\n", addr,
					connections.size());
		}
		return result;
	}

	void clear() {
		connections.clear();
	}

	BleConnection getAt(int index) {
		// Gives null for a negative index or an empty list.
		if ((index >= 0) && (connections.size() > 0)) {
			return connections.get(index);
		} else {
			return null;
		}
	}
	
	/**
	 * Despite the name, matching is on device address, ignoring case; null or empty input returns
	 * null.
	 */
	BleConnection findByName(String devNAddr) {
		if (devNAddr == null) {
			return null;
		}

		if (devNAddr.contentEquals("")) {
			return null;
		}

		BleConnection result = null;

		for (int i = 0; i < connections.size(); i++) {
			BleConnection item = connections.get(i);
			String address = item.getDeviceAddress();
			if (devNAddr.equalsIgnoreCase(address)) {
				result = item;
				break;
			}
		}
		return result;
	}

	boolean removeByName(String devNAddr) {
		boolean result = false;

		for (int i = 0; i < connections.size(); i++) {
			BleConnection item = connections.get(i);
			String address = item.getDeviceAddress();
			if (devNAddr.equalsIgnoreCase(address)) {
				// Removes only the first connection whose address matches.
				result = connections.remove(item);
				break;
			}
		}
		return result;
	}

	int getSize() {
		return connections.size();
	}
}
