package app.config;

import android.bluetooth.BluetoothDevice;

import app.bluetoothutil.NamedList;

public class DeviceList {
	private NamedList<BluetoothDevice> devices;

	/**
	 * Keeps the caller's list itself, so clearDevices and add change that list too.
	 */
	DeviceList(NamedList<BluetoothDevice> device_source) {
		this.devices = device_source;
	}
	/**
	 * Добавляет устройство в список, если его нет в списке
	 * @param dev устройство
	 * @return true - успешно добавлено, false - устройство уже есть, или не удалось добавить.
	 */
	boolean addIfNew(BluetoothDevice dev) {
		if (dev == null)	return false;
		// Duplicates are detected by address through findByName; a second device with the same
		// address is rejected.
		if (devices.findByName(dev.getAddress()) != null)
			return false;
		return (devices.add(dev)) ;
	}

	void clearDevices() {
		devices.clear();
	}

	public int count() {
		return devices.size();
	}
}
