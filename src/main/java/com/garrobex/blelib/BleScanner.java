/*
 * Runs BLE device discovery on Android and feeds found devices into a shared DeviceList and a
 * BleEventListener. The constructor builds both a platform LeScanner callback and a legacy
 * LeScanCallback. scanFor and scanWithDefaultTimeout start a scan, clear the list, and schedule
 * stopRunnable on a Handler, which later calls the same entry point with false to stop. Both
 * callbacks post every result to the main looper, fill in a missing name from the adapter, and
 * report only devices that have both an address and a name.
 */
package com.garrobex.blelib;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import com.garrobex.blelib.BleEventListener;
import com.garrobex.blelib.ConnectionStatusFormatter;

@SuppressLint("NewApi")
public class BleScanner {

	private BluetoothAdapter adapter = null;
	DeviceList deviceList;
	ScanRecord lastRecord;
	/**
	 * When true, each result's ScanRecord is kept in lastRecord and logged in detail.
	 */
	boolean recordRecord = false;

	boolean useLollipop = false;
	boolean scanStarted = false;
	boolean useFilter = false;
	boolean foundUnnamed;
	/**
	 * Static, so the running state is shared by every BleScanner instance and outlives any one of
	 * them.
	 */
	private static boolean scanning;
	private Handler handler;
	private BleEventListener listener;

	private BluetoothLeScanner leScanner;
	private List<ScanFilter> scanFilters;
	private ScanSettings scanSettings;
	private BluetoothAdapter.LeScanCallback leCallback;
	private ScanCallback scanCallback;
	private List<ScanFilter> noFilters;

	public BleScanner(BluetoothAdapter adapter, DeviceList deviceList,
			BleEventListener listener) {
		super();
		this.adapter = adapter;
		this.deviceList = deviceList;
		this.listener = listener;

		// A Handler created with no argument binds to the constructing thread's Looper, so the
		// constructor must run on a thread that has one.
		this.handler = new Handler();
		this.setUp();
	}

	private void setUp() {

		scanning = false;

		// With no adapter, the listener gets error code 3 and setup returns early, leaving both
		// callbacks and the scanner null.
		if (adapter == null) {

			if (BleController.logger != null) {
				BleController.logger.printf("BLEDevicesScanner. Toast: %s\n",
						"Bluetooth not supported");
			}
			listener.onError(3, "Bluetooth not supported");
			return;

		}

		leCallback = new BluetoothAdapter.LeScanCallback() {
			@Override
			public void onLeScan(final BluetoothDevice device,
					final int rssi, final byte[] scanRecord) {
				// Posting to the main looper means the device list and listener are only touched
				// from the main thread, whatever thread the platform calls back on.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {

						deviceList.getCount();
						String address = device.getAddress();
						String name = device.getName();

						// Devices often advertise without a name, so the adapter's cached name for
						// the address is tried as a fallback.
						if ((name == null) || (name.length() == 0)) {
							name = lookupDeviceName(address);
						}

						// Devices still lacking a name or address are only logged and flagged
						// through foundUnnamed, never added or reported.
						if ((address != null) && (address.length() > 0)
								&& (name != null) && (name.length() > 0)) {

							deviceList.addIfAbsent(device);

							BleController.logger
									.printf("BLEDevicesScanner(onLeScan):discovered device[%d]: %s [%s] rssi=%d\nscanRecord:",
											deviceList.getCount(),
											device.getName(),
											device.getAddress(), rssi);
							BleController.logger.printBytes(scanRecord);
							
							listener.onDeviceFound(device, rssi);
						} else {
							foundUnnamed = true;
							String anm = name == null ? "null" : name;
							String aaddr = address == null ? "null" : address;
							BleController.logger
									.printf("***** BLEDevicesScanner:found device without Name or Address: Addr:%s  Name:%s  *****\n",
											aaddr, anm);

						}
					}
				});

			}
		}; 

		if (BleController.logger != null) {
			BleController.logger.print("BLEDevicesScanner. LOLLIPOP\n");
		}
		// Set whenever the adapter exists, so the legacy leCallback path is taken only when
		// getBluetoothLeScanner returned null.
		useLollipop = true;

		leScanner = adapter.getBluetoothLeScanner();

		if (leScanner == null) {
			if (BleController.logger != null) {
				BleController.logger
						.print("BLEDevicesScanner.mBluetoothLeScanner == null!!!\n");
			}
		}

		// make filters
		buildFilters();

		scanCallback = new ScanCallback() {

			private void processResult(final ScanResult result) {
				final BluetoothDevice device = result.getDevice();
				final int rssi = result.getRssi();

				if (recordRecord)
					lastRecord = result.getScanRecord();
				// Same filtering and reporting as the legacy callback, plus the raw ScanResult is
				// passed to onScanResult.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {

						String address = device.getAddress();
						String name = device.getName();

						if ((name == null) || (name.length() == 0)) {
							name = lookupDeviceName(address);
						}

						if ((address != null) && (address.length() > 0)
								&& (name != null) && (name.length() > 0)) {

							deviceList.addIfAbsent(device);

							String logText = "BLEDevicesScanner(processResult):discovered[%d]: %s [%s] rssi=%d\n";
							BleController.logger.printf(logText,
									deviceList.getCount(), name, address, rssi);
							if (recordRecord)
								logScanRecord(result.getScanRecord());

							listener.onDeviceFound(device, rssi);
							listener.onScanResult(result);
							
						} else {
							foundUnnamed = true;
							String anm = name == null ? "null" : name;
							String aaddr = address == null ? "null" : address;
							BleController.logger
									.printf("***** BLEDevicesScanner:found device without Name or Address: Addr:%s  Name:%s  *****\n",
											aaddr, anm);
						}
					}
				});
			}

			@Override
			public void onBatchScanResults(List<ScanResult> results) {
				BleController.logger.printf(
						"BLEDevicesScanner. onBatchScanResults: %d results\n",
						results.size());
				for (ScanResult result : results) {
					processResult(result);
				}
			}

			@Override
			public void onScanFailed(int errorCode) {
				// Scan failures reach the listener as error code 10 with the platform error code
				// in the message.
				listener.onError(10, String.format("BLE.ScanCallback error code: %s",
						errorCode));
				BleController.logger.printf(
						"BLEDevicesScanner. LE Scan Failed: %d\n", errorCode);
			}

			@Override
			public void onScanResult(int callbackType, ScanResult result) {
				processResult(result);
			}
		};
	}

	private void buildFilters() {

		// Low-latency mode scans most aggressively, trading battery for faster discovery.
		scanSettings = new ScanSettings.Builder()
				.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();

		noFilters = new ArrayList<ScanFilter>(0);

		scanFilters = new ArrayList<ScanFilter>();

		// Builds one ScanFilter per configured service UUID; ParcelUuid.fromString throws
		// IllegalArgumentException on a malformed entry, which would abort construction.
		String[] uuids = ConnectionStatusFormatter.serviceUuids;
		if (uuids != null) {
			if (uuids.length > 0) {
				String lText = String.format(
						"BLEDevicesScanner.makeBleFilters[%d]:\n",
						uuids.length);
				for (String item : uuids) {
					lText += String.format("%s\n", item);
					ScanFilter filter = new ScanFilter.Builder()
							.setServiceUuid(ParcelUuid.fromString(item))
							.build();
					scanFilters.add(filter);
				}
				if (BleController.logger != null) {
					BleController.logger.print(lText);
				}
			}
		}
	}

	private boolean scanLeDevice(final boolean enable, long timeout,
			boolean useTimeout) {
		// Reset first, so any path that neither starts nor stops a scan returns false.
		scanStarted = false;
		BleController.logger.printf(
				"BLEDevicesScanner. scanLeDevice [enable=%B] [T=%d] [clearlist=%B]\n",
				enable, timeout, useTimeout);

		// Cancels a pending automatic stop, so each start gets a fresh timer and a stop cannot be
		// followed by a stale one.
		handler.removeCallbacks(stopRunnable);

		if (enable) {
			
			// scanFor always passes true here, so every public start empties the device list
			// before scanning.
			if (useTimeout) {
				deviceList.clear();
			}

			// The list is already cleared before this check, so a start with Bluetooth off leaves
			// an empty list and returns false.
			if((adapter == null) || (adapter.isEnabled()==false)) {
				BleController.logger
				.print("BLEDevicesScanner. BluetoothAdapter is disabled !!!\n");
				return false;
			}

			// Stops scanning after the given timeout.
			handler.postDelayed(stopRunnable, timeout);

			if ((adapter != null) && (!scanning)) {

				if ((useLollipop) && (leScanner != null)) {

					BleController.logger
							.printf("BLEDevicesScanner. bLOLLIPOP startLeScan[filter=%B]\n",
									useFilter);
					// useFilter (set by setScanFilter) chooses between the service-UUID filters
					// and an unfiltered scan.
					if (useFilter) {
						leScanner.startScan(scanFilters, scanSettings,
								scanCallback);
					} else {
						BleController.logger
								.print("BLEDevicesScanner. mBluetoothLeScanner.startScan(no filter)\n");
						
						leScanner.startScan(scanCallback);
					}
					scanning = true;
					scanStarted = true;

				} else {
					BleController.logger.print("BLEDevicesScanner. startLeScan\n");
					if (adapter != null) {
						adapter.startLeScan(leCallback);
						
						scanning = true;
						scanStarted = true;
					}
				}

			}
		} else {
			// A stop resets foundUnnamed so the next scan reports it afresh.
			foundUnnamed = false;
			if (adapter != null) {
				if ((useLollipop) && (leScanner != null)) {

					
					BleController.logger
							.print("BLEDevicesScanner. bLOLLIPOP  stopLeScan\n");
					// Stopping with Bluetooth off is skipped, yet the state is still reset and
					// onScanStopped still fires.
					if(adapter.isEnabled()){
					  leScanner.stopScan(scanCallback);
					  }else{
					  BleController.logger
					  .print("BLEDevicesScanner. Not need stopLeScan. BluetoothAdapter is disabled !!!\n");
					  }
					 
					 
					scanning = false;
					// On the stop path scanStarted becomes true to report that a stop was carried
					// out.
					scanStarted = true;
					
					listener.onScanStopped();
				} else {
					BleController.logger.print("BLEDevicesScanner. stopLeScan\n");
					if (adapter != null) {
						if(adapter.isEnabled()){
						adapter.stopLeScan(leCallback);
						}else{
							BleController.logger
							.print("BLEDevicesScanner. Not need stopLeScan. BluetoothAdapter is disabled !!!\n");
						}
						scanning = false;
						scanStarted = true;
						listener.onScanStopped();
					}
				}
			}

		}
		return scanStarted;
	}

	public boolean isScanning() {
		return scanning;
	}
	
	public boolean scanWithDefaultTimeout(boolean scan) {
		// Example: scanWithDefaultTimeout(true) starts a scan that stopRunnable ends 7000 ms
		// later.
		return scanFor(scan, 7000L);
	}

	public boolean scanFor(boolean scan, long mseconds) {
		return this.scanLeDevice(scan, mseconds, true);

	}

	/**
	 * Calls the public stop path, which passes the 7000 ms timeout, but that timeout is ignored
	 * when enable is false.
	 */
	private Runnable stopRunnable = new Runnable() {
		@Override
		public void run() {
			scanWithDefaultTimeout(false);
		}

	};

	public void setScanFilter(boolean input) {
		BleController.logger.printf("BLEDevicesScanner:seScanFilter: %B\n", input);
		useFilter = input;

	}

	/**
	 * Logs the record's name, flags, TX power, one service UUID per line, and the raw
	 * advertisement bytes.
	 */
	void logScanRecord(ScanRecord record) {
		String name = record.getDeviceName();
		int f = record.getAdvertiseFlags();
		int t = record.getTxPowerLevel();
		List<ParcelUuid> uuids = record.getServiceUuids();
		byte[] bytes = record.getBytes();
		record.getManufacturerSpecificData();
		SparseArray<byte[]> md = record.getManufacturerSpecificData();
		for (int i = 0; i < md.size(); i++) {
			int key = md.keyAt(i);
			byte[] data = md.get(key);
			byte[] fullDataBytes = new byte[data.length + 2];
			fullDataBytes[0] = (byte) (key % 256);
			// Each manufacturer key is split into its low byte, then the next byte, ahead of the
			// data.
			fullDataBytes[1] = (byte) ((key >> 8) % 256);
			System.arraycopy(data, 0, fullDataBytes, 2, data.length);
		}

		String uuidstr = "";
		if (uuids != null) {
			for (ParcelUuid uuid : uuids) {
				uuidstr += uuid.toString() + "\n";
			}
		}

		BleController.logger.printf(
				"ScanResult: name=%s AdvertiseFlags=%d TxPowerLevel=%d ServiceUuids:\n%s",
				name, f, t, uuidstr);
		BleController.logger.printBytes(bytes);
	}

	/**
	 * Returns null for a null address or when the adapter has no name cached for it;
	 * getRemoteDevice throws IllegalArgumentException for an address it cannot parse.
	 */
	String lookupDeviceName(String address) {
		String result = null;
		BluetoothDevice mDevice = null;
		if (address != null) {
			mDevice = adapter.getRemoteDevice(address);
			if (mDevice != null) {
				result = mDevice.getName();
			}
		}

		return result;
	}

}
