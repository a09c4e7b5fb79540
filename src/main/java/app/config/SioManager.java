package app.config;

import android.content.Context;

import java.util.List;

import app.bluetoothutil.NamedList;

import logging.LogCallback;

/**
 * Device manager contract. getDevice takes an index, while getStatus and sendData take a device
 * address. Most operations return an int result.
 */
public interface SioManager {
    ReaderKeyMapper getDevice(int index);

    void configure(int code, int code1, int code2, int code3, int code4);

    int open(Context context, IntentListener listener, String type);

    int close(String type);

    int setOption(String key, int code);

    void deinit();

    NamedList<SioDevice> getPairedDevices();

    NamedList<SioDevice> getScannedDevices();

    NamedList<SioDevice> getConnectedDevices();

    NamedList<SioDevice> getAvailableDevices();

    boolean isReady();

    String getVersion();

    int getDeviceCount();

    int getStatus(String address);

    int sendData(String address, byte[] data);

    int sendScanCommand(String address);

    int connectAll(List<String> devices);

    int applyFilter(ConnectionOptions filter);

    ConnectionOptions getFilter();

    void setCallback(LogCallback callback);
}
