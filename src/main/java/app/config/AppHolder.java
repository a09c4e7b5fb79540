package app.config;

/**
 * App-wide holder of the device manager's live parts that CallbackSender reaches: the auto-reconnect of the
 * open SDM, the device list on screen and the navigator that may take collected scans.
 */
public class AppHolder {
    /** A device list on screen that re-reads the devices. */
    public interface DeviceListView {
        void refresh();
    }

    private static final AppHolder instance = new AppHolder();

    public AutoReconnectLastDevices autoReconnect;
    public DeviceListView deviceList;
    private final Navigator navigator = (address, dataType, errCode, result, source, data) -> false;

    public static AppHolder getInstance() {
        return instance;
    }

    public Navigator getNavigator() {
        return navigator;
    }
}
