package app.config;

/**
 * Common options of the device manager (SerialDeviceManager.getOptions), saved to and loaded from the
 * preferences by SdmHandler.savePreferences / loadPreferences: scan feedback, out-of-range alarm, battery,
 * auto-reconnect and the scan-and-connect of the last devices.
 */
public class DeviceCapabilities {
    public boolean autoReconnect;
    public boolean enableBatt = true;
    public boolean vibrateOnScan = true;
    public boolean alarmOutOfRange;
    public boolean soundOnScan;
    public String soundFileOnScan = "";
    public boolean soundOnScanPresent;
    public String soundFilePresent = "";
    public String alarmOutOfRangeSound = "";
    public boolean alarmOutOfRangeSoundEnable;
    public boolean alarmOutOfRangeVibrate;
    public boolean launchAppForScan = true;
    public boolean scanAndConnectLast;
    /** Set when an option changed since the preferences were loaded. */
    public boolean changed;
    /** Keep waiting for the connection of a device that is not in range (device manager menu). */
    public boolean waitForConnection;
    /** The device has a hardware trigger key that can start scans. */
    public boolean triggerSupport;
}
