package app.config;

/**
 * App-wide holder of the device manager's live parts that CallbackSender reaches: the auto-reconnect of the
 * open SDM, the device list on screen and the navigator that takes collected scans.
 */
public class AppHolder {
    /** A device list on screen that re-reads the devices. */
    public interface DeviceListView {
        void refresh();
    }

    private static final AppHolder instance = new AppHolder();

    public AutoReconnectLastDevices autoReconnect;
    public DeviceListView deviceList;

    public static AppHolder getInstance() {
        return instance;
    }

    /** The open SDM's scan collector (SdmHandler.open creates it). */
    public Navigator getNavigator() {
        return DeviceManagerHolder.getInstance().getScanCollector();
    }
}
