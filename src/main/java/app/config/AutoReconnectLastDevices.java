/*
 * Drives automatic reconnection of the devices the manager lists as last connected, reacting to
 * both Bluetooth scan results and USB attach events. startSearchingLastDevices schedules a local
 * search on the main-thread handler. Each search registers this object as the USB listener and
 * starts a Bluetooth scan whose found-device and finished callbacks come back here. A found or
 * attached device that matches the list is connected when its connection state is neither 2 nor 3
 * and its user intent state is nonzero. Each scan-finished event rechecks the list after 2 s and
 * either stops searching once every entry is in state 3 or schedules another search.
 */
package app.config;

import static app.config.SdmHandler.logger;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;

import app.bluetoothutil.NamedList;
import sio.usb.DeviceListener;
import sio.usb.UsbDeviceUtils;

public class AutoReconnectLastDevices implements BluetoothDeviceListener, DeviceListener {
    Context context;
    SdmHandler manager;
    Handler     handler;
    /**
     * Last runnable posted by scheduleLocalSearch, kept so stopLocalSearch can remove it before it
     * fires.
     */
    Runnable pendingSearch;
    /**
     * Cached copy of the manager's last-reconnect list; refreshed on Bluetooth finds and state
     * checks, while USB attach reads it as last stored.
     */
    NamedList<SioDevice> reconnectList = new NamedList();
    boolean running = false;
    /**
     * True while a local search cycle is wanted; checkReconnectState uses it to choose between
     * stopping and rescheduling.
     */
    boolean localScanning = false;
    /**
     * Scan type passed to the manager; toggleScanType alternates it between 2 and 0 after each
     * successfully started scan.
     */
    int scanType = 2;

    public AutoReconnectLastDevices(Context context) {
        logger.log("AutoReconnectLastDevices.create\n");
        this.context = context;
        // Posting to the main looper keeps scheduled searches and delayed rechecks on the main
        // thread.
        handler = new Handler(Looper.getMainLooper());
        manager = DeviceManagerHolder.getInstance();
    }

    /**
     * typeScan is only logged; the restart decision is made by checkReconnectState from the
     * current list.
     */
    private void restartBluetoothDiscover(int typeScan) {
        logger.logf("AutoReconnectLastDevices.re-startDiscoverBluetooth. [TypeScan: %d]\n", typeScan);
        checkReconnectState();
    }
    @Override
    public void onDeviceFound(BluetoothDevice device, int rssi) {
        if (running && device != null) {
            // The list is reread on each find, so devices added since the last check are matched
            // by Bluetooth address.
            reconnectList = manager.getLastReconnectDevices();
            SioDevice d = reconnectList.findByName(device.getAddress());
            if (d != null) {
                int status = d.getConnectionState();
                logger.logf("AutoReconnectLastDevices.onFoundBluetoothDevice [%s] (status=%s) reconnectList=%d\n"
                        , device.getAddress(), SioDevice.protocolName(status), reconnectList.size());
                int iIntent = d.getUserIntentState();
                // Devices already in state 2 or 3 are skipped, as are those whose user intent
                // state is 0; any other combination triggers a connect with the stored key and
                // name.
                if (status != 2 && status != 3 && iIntent != 0)
                    manager.connect(d.getKey(), d.getName());
            }
        }
    }

    private void runLocalSearch() {
        logger.log("AutoReconnectLastDevices.re-startSearchingLastDevicesLocal.run()\n");
        manager.setUsbListener(this);
            // check for deviceList scanning :  -----------
        int iResult;
        // A nonzero result leaves scanType unchanged, so the next attempt retries the same type;
        // only a zero result toggles it.
        iResult = manager.startDiscoverBluetooth(context, scanType, this);
        if (iResult != 0)
                return;
        toggleScanType();
    }

    private void scheduleLocalSearch(int timeout) {
        logger.logf("AutoReconnectLastDevices.startSearchingLastDevicesLocal. [TypeScan: %d]\n", scanType);
        handler.postDelayed(pendingSearch = () -> runLocalSearch(),timeout);
    }
    private void stopLocalSearch() {
        logger.log("AutoReconnectLastDevices.stopSearchingLastDevicesLocal\n");
        // Removes a search that has not run yet and stops any Bluetooth scan the manager has
        // running.
        handler.removeCallbacks(pendingSearch);
        manager.stopBtScanner();
    }
    @Override
    public void onState(int typeScan) {
        logger.logf("AutoReconnectLastDevices.onScanBluetoothFinished. [TypeScan: %d]\n", typeScan);
        // Waits 2 s before rechecking; if running has been cleared in the meantime, the queued
        // recheck finds both branches of checkReconnectState disabled.
        if (running)    handler.postDelayed(() -> restartBluetoothDiscover(typeScan),2000);
    }
    @Override
    @TargetApi(12)
    public void onDeviceAttached(UsbDevice device) {
        if (running && device != null) {
            String key;
            logger.logf("AutoReconnectLastDevices.onFoundUSBDevice: (%s)%s, %02X:%02X\n", UsbDeviceUtils.getDeviceName(device), (key = UsbDeviceUtils.describeDevice(device)), device.getProductId(), device.getVendorId());
            // Unlike onDeviceFound, the cached list is not refreshed here, and the lookup key is
            // the USB device description rather than an address.
            SioDevice d = reconnectList.findByName(key);
            if (d != null) {
                int status = d.getConnectionState();
                logger.logf("USB Device already in paired list: type = %d\n", d.getDeviceType());
                int iIntent = d.getUserIntentState();
                if (status != 2 && status != 3 && iIntent != 0)
                        manager.connect(d.getKey(), d.getName());
                }
            }
        }

        @Override
        public void onDeviceDetached(UsbDevice device) {
        }

        public void checkReconnectState() {   // Re-scanning for LastConnectedDevices devices ---
            int size = 0;
            boolean allReconnected;
            int iCount = 0;
            SioDevice d;
            // Counts entries in state 3; an empty list gives size 0 equal to count 0, so it counts
            // as all reconnected.
            reconnectList = manager.getLastReconnectDevices();
            size = reconnectList.size();
            for (int ind = 0; ind < reconnectList.size(); ind++) {
                d = reconnectList.get(ind);
                if (d.getConnectionState() == 3)
                    iCount++;
            }
            allReconnected = (size == iCount);
            boolean b = manager.isBtScanning();
            logger.logf("AutoReconnectLastDevices.onDeviceListUpdated[LastConnectedList list: %d - %d] bScanningBT=%B [AllConnected=%B  Start=%B  LocalStart=%B]\n",
                        size, iCount, b, allReconnected, running, localScanning);
            // Example: 3 entries all in state 3 while searching stops the local search; 3 entries
            // with only 2 in state 3 fall through to the restart branch.
            if (allReconnected && running && localScanning) {
                    logger.log("AutoReconnectLastDevices.LocalStop\n");
                    localScanning = false;
                    stopLocalSearch();
                    return;
                } else {
                // Restarts only when something is still missing and either no local cycle is
                // flagged or the manager reports no Bluetooth scan in progress, so a new search is
                // not stacked over a live scan.
                if (!allReconnected && running && (!localScanning || !b)) {
                    logger.log("AutoReconnectLastDevices.LocalStart\n");
                    localScanning = true;
                    // Each restarted cycle begins with type 2, after a 100 ms delay.
                    scanType = 2;
                    scheduleLocalSearch(100);

                }
            }
        }
    public void startSearchingLastDevices(int timeout) {
        logger.log("AutoReconnectLastDevices.startSearchingLastDevices\n");
        // Both flags are set before scheduling, so callbacks from the first scan are acted on.
        running = true;
        localScanning = true;
        scheduleLocalSearch(timeout);
    }
    public void stopSearchingLastDevices() {
        logger.log("AutoReconnectLastDevices.stopSearchingLastDevices\n");
        // Clearing running first makes callbacks that are already queued ignore their events.
        running = false;
        localScanning = false;
        stopLocalSearch();
    }
    @Override
    public void onMessage(String description) {
        logger.log("AutoReconnectLastDevices.onErrorBluetoothDiscover\n");
    }
    /**
     * Any value other than 0 maps to 2, so successive successful scans use 2, 0, 2, and so on.
     */
    void toggleScanType() {
        if (scanType == 0)
            scanType = 2;
        else
            scanType = 0;
        logger.logf("AutoReconnectLastDevices.typeScanTrigger: %d\n", scanType);
    }
}
