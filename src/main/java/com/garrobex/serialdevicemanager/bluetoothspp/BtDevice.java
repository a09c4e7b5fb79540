/*
 * Holds what is known about one discovered Bluetooth device (address, name, alias, type, state,
 * signal strength) plus references to its settings service, scanner and a background
 * packet-parsing thread. The constructor logs each creation. startParsing and stopParsing start
 * and end the ParseThread, and toString yields the address, so the object prints as its address.
 */
package com.garrobex.serialdevicemanager.bluetoothspp;

import app.config.AppCore;

import bluetooth.BluetoothService;

import scanner.ScannerHandler;

public class BtDevice {
    private String address;
    private String name;
    private String alias;
    private int deviceType;
    private int state;
    private int rssi = 0;
    private BluetoothService settings;
    private ParseThread parseThread;
    private ScannerHandler scanner;

    BtDevice(String addr, String devName, String alias, int type, int rssi) {
        this.address = addr;
        this.name = devName;
        this.alias = alias;
        this.deviceType = type;
        // New devices always start in state 0; later changes come only through setState.
        this.state = 0;
        this.rssi = rssi;
        AppCore.logger.log("BluetoothService.BtDevice: Created new device: Address:%s name:%s dev_type=%d\n", addr, devName, type);
    }

    public String getAddress() {
        return address;
    }

    String getAlias() {
        return alias;
    }

    BluetoothService getSettings() {
        return settings;
    }

    int getState() {
        return state;
    }

    int getDeviceType() {
        return deviceType;
    }

    String getName() {
        return name;
    }

    ParseThread getParseThread() {
        return parseThread;
    }

    ScannerHandler getScanner() {
        return scanner;
    }

    int getRssi() {
        return rssi;
    }

    void setAddress(String address) {
        this.address = address;
    }

    void setAlias(String alias) {
        this.alias = alias;
    }

    void setRssi(int rssi) {
        this.rssi = rssi;
    }

    void setSettings(BluetoothService settings) {
        this.settings = settings;
    }

    void setState(int state) {
        this.state = state;
    }

    void setDeviceType(int type) {
        this.deviceType = type;
    }

    void setName(String name) {
        this.name = name;
    }

    void setScanner(ScannerHandler scanner) {
        this.scanner = scanner;
    }

    /**
     * Synchronized so concurrent startParsing calls on one device cannot interleave; the thread is
     * a daemon so it does not keep the process alive on its own.
     */
    public synchronized void startParsing(ScannerHandler scanner, ParseThread.PacketListener listener) {
        AppCore.logger.log("BluetoothService.BtDevice: startParsingThread [%s]\n", this.address );
        parseThread = new ParseThread(scanner, listener);
        parseThread.setDaemon(true);
        parseThread.start();
    }

    void stopParsing() {
        if (parseThread != null) {
            AppCore.logger.log("BluetoothService.BtDevice: stopParsingThread [%s]\n", this.address );
            // cancel waits for a running parse loop to exit before returning, so the field is
            // cleared only after the thread has stopped.
            parseThread.cancel();
            parseThread = null;
        }
    }

    @Override
    public String toString() {
        return address;
    }
}
