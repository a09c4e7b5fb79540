package app.config;

import android.hardware.usb.UsbDevice;
import android.os.Handler;

import app.ble.BleDevice;
import app.ble.BleStateManager;
import app.weldalia.LocateMode;
import app.weldalia.ReaderInfo;
import app.weldalia.ReaderProtocol;

import com.garrobex.serialdevicemanager.DeviceService;
import com.garrobex.serialdevicemanager.bluetoothspp.BluetoothServiceHub;
import com.garrobex.serialdevicemanager.settings.SdmServiceFactory;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import scanner.ScanOptions;
import scanner.ScannerHandler;
import scanner.ScannerSettings;

/**
 * Per-device state record. Instances sort by activeTime, oldest first. The manager classes reach
 * package-private members through the accessors registered in the static block.
 */
public class SioDevice implements Comparable<SioDevice>, Cloneable {
    /**
     * Indexed by connection state. setConnectionState gives effects to 0 to 4: 0 Disconnected, 1
     * Fail, 2 Connecting, 3 Connected, 4 Lost. Codes 5 to 7 only have names here, so keep this
     * order in step with that method.
     */
    private final static String[] stateNames = {"Disconnected", "Fail", "Connecting",
            "Connected", "Lost", "Disconnecting", "Trying...", "Ready"
    };
    /**
     * Indexed by protocol code. protocolName returns an empty string for codes outside 0 to 7.
     */
    private final static String[] protocolNames = {
            "UNDEFINED", "SPP", "BLE", "WISNAP", "USB", "LLRP", "BUILTIN", "HID"
    };
    private String msg;
    private String label;
    /**
     * -1 until state 3 sets it to 1. States 1 and 4 set it back to -1.
     */
    private int userIntent = -1;
    private long activeTime = 0;
    private long stateTime = 0;
    private boolean bPending;
    /**
     * -1 until setPendingCount is called.
     */
    private int pendingCount = -1;
    private int conState; //connection state
    private TimerTask timeout = null;
    private Timer pollTimer = null;

    private boolean linked;
    private long connectTime;
    public long idleTime = 0;
    private String address;
    private int battLevel;
    private long lastTime;
    private ScannerSettings config;
    private BleDevice transport;
    private UsbDevice usbDevice;
    private int boundState = 0;

    private int scannerType = 0;

    private TimerTask uartTask = null;
    private Timer uartTimer = null;

    private TimerTask monitorTask = null;
    private Timer monitorTimer = null;

    private TimerTask setupTask = null;
    private Timer setupTimer = null;

    private int streamMonitorState = 0;

    int index = -1;
    boolean autoReconnect = false;
    private String name;
    private String key;
    private String model;
    private int deviceType;

    private int connectionType;
    private int needBleName;
    private int failCount;
    private String extraInfo = "";
    private int channel;
    boolean setupDone;
    private int linkState;
    private int retryBudget;
    private boolean needLowBatteryNotif;
    // Stored with the device in the device database (columns rssi, device_bt_type, device_partner, ble_name, bGroup).
    private int rssi;
    private int btType;
    private int partner;
    private String bleName = "";
    private boolean bGroup;
    ReaderInfo settings;
    public int counter;
    boolean ready, paused;
    Handler handler;
    ArrayList<String> messages;

    static {
        // Runs once when the class loads, so the accessors are installed before the first
        // SioDevice is created.
        DeviceService.setInstance(new SioDeviceLegacyAccessor());
        BleStateManager.setInstance(new SioDeviceBasicAccessor());
        BluetoothServiceHub.setInstance(new SioDeviceBluetoothAccessor());
        SdmServiceFactory.setInstance(new SioDeviceSettingsAccessor());
    }

    /**
     * Must run on a thread with a Looper. The no-arg Handler constructor binds to the current
     * thread's Looper and throws without one. clone() also goes through this constructor.
     */
    public SioDevice() {
        name = "";
        key = "";
        model = "";
        deviceType = 0;
        connectionType = -1;
        needBleName = 0;
        failCount = 0;
        channel = -1;
        config = new ScannerSettings();
        // flags mirrors needBleName, and setNeedBleName keeps the two in step.
        config.flags = needBleName;
        setupDone = false;
        linkState = 0;
        // Seeded from deviceType, which is 0 at this point.
        retryBudget = deviceType;
        needLowBatteryNotif = true;
        resetState();
        settings = new ReaderInfo("", ReaderProtocol.LLRP, LocateMode.Direction);
        counter = 0;
        ready = true;
        paused = false;
        handler = new Handler();
        messages = new ArrayList<String>();
    }

    public final long getStateTime() {
        return stateTime;
    }

    public void setStateTime(long value) {
        stateTime = value;
    }

    public void setPaused(boolean value) {
        paused = value;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * needBleName is stored as 1 or 0. handler and messages are not set by this constructor and
     * stay null.
     */
    public SioDevice(String name, String key, String model, int type, int connectionType, boolean needBleName, int channel) {
        this.name = name;
        this.key = key;
        this.model = model;
        this.deviceType = type;
        this.connectionType = connectionType;
        this.needBleName = needBleName ? 1 : 0;
        this.channel = channel;
        config = new ScannerSettings();
        config.flags = this.needBleName;
        setupDone = false;
        linkState = 0;
        // Seeded from the given type, as the no-arg constructor does.
        retryBudget = this.deviceType;
        needLowBatteryNotif = true;
        settings = new ReaderInfo(key, ReaderProtocol.LLRP, LocateMode.Direction);
        counter = 0;
        ready = true;
        paused = false;
        resetState();
    }

    /**
     * Clears connection-scoped fields. battLevel stays -1 until setBattLevel runs. counter, ready,
     * linkState and paused return to their start values.
     */
    private void resetState() {
        msg = "";
        label = "";
        bPending = false;
        conState = 0;
        transport = null;
        usbDevice = null;
        connectTime = 0;
        idleTime = 0;
        address = "";
        battLevel = -1;
        lastTime = 0;
        counter = 0;
        ready = true;
        linkState = 0;
        paused = false;
    }


    int getRetryBudget() {
        return retryBudget;
    }

    public final int getConnectionState() {
        return conState;
    }

    /**
     * Applies side effects per state code. Any code other than 0 to 4 is only stored.
     */
    void setConnectionState(int state) {
        conState = state;
        if (state == 0) {
            // failCount goes back to 0 once it reaches 5. addFailCount never caps it, so the count
            // can pass 5 between state changes.
            if (failCount >= 5) {
                failCount = 0;
            }
        } else if (state == 1) {
            connectTime = 0;
            stateTime = 0;
            userIntent = -1;
            if (failCount >= 5) {
                failCount = 0;
            }
        } else if (state == 2) {
            // Each new connect attempt re-arms the low-battery notice.
            needLowBatteryNotif = true;
        } else if (state == 3) {
            if (failCount >= 5) {
                failCount = 0;
            }
            // One timestamp feeds connect, state and active times, so the three are equal right
            // after connecting.
            long now = System.currentTimeMillis();
            connectTime = now;
            stateTime = now;
            activeTime = now;
            userIntent = 1;
            // Setup must be redone on every connection. setSetupDone marks it finished.
            setupDone = false;
        } else if (state == 4) {
            // Lost clears connectTime but, unlike Fail, keeps stateTime.
            connectTime = 0;
            userIntent = -1;
        }
    }

    public final int getDeviceType() {
        return deviceType;
    }

    public final int getNeedBleName() {
        return needBleName;
    }

    public final int getFailCount() {
        return failCount;
    }

    public final String getMessage() {
        return msg;
    }

    public final long getIdleTime() {
        return idleTime;
    }

    void setIdleTime(long value) {
        idleTime = value;
    }

    public final int getPendingCount() {
        return pendingCount;
    }

    public final ReaderInfo getSettings() {
        return settings;
    }

    public final long getConnectTime() {
        return connectTime;
    }

    public final String getName() {
        return name;
    }

    public final int getLinkState() {
        return linkState;
    }

    public final int getBattLevel() {
        return battLevel;
    }

    public final int getChannel() {
        return channel;
    }

    /**
     * The address is the device's key: the device database and DeviceHandler read and write it
     * under this name.
     */
    public String getAddress() {
        return key;
    }

    public final long getActiveTime() {
        return activeTime;
    }

    void setActiveTime(long value) {
        activeTime = value;
    }

    void setName(String name) {
        this.name = name;
    }

    void setKey(String name) {
        this.key = name;
    }

    void setModel(String type) {
        this.model = type;
    }

    void setDeviceType(int type) {
        SdmHandler.logger.log("SioDevice.setDeviceType [%s]: %d -> %d\n", this.key,
                this.deviceType, type);
        this.deviceType = type;
    }

    void setConnectionType(int type) {
        this.connectionType = type;
    }

    void setNeedBleName(int needBleName) {
        SdmHandler.logger.log("SioDevice.setNeedBleName [%s]: %d -> %d\n", this.key,
                this.needBleName, needBleName);
        this.needBleName = needBleName;
        // Keeps config.flags in step with needBleName, as the constructors do.
        config.flags = needBleName;
    }

    void setLabel(String label) {
        this.label = label;
    }

    void setLinkState(int state) {
        linkState = state;
    }

    String getLabel() {
        return label;
    }

    void setMessage(String msg) {
        // null is stored as an empty string, so getMessage never returns null.
        this.msg = msg == null ? "" : msg;
    }

    void setRetryBudget(int budget) {
        retryBudget = budget;
    }

    void setBattLevel(int level) {
        this.battLevel = level;
        // Re-arms only once the level climbs above 25. With the notice cleared, 26 re-arms it and
        // 25 does not. This method never clears the flag.
        if (!needLowBatteryNotif && level > 25) {
            needLowBatteryNotif = true;
            SdmHandler.logger.log("SioDevice.setBattLevel[%s]=%d  bNeedLowBatteryNotif\n", this.key, level, needLowBatteryNotif);
        }
    }

    void setChannel(int channel) {
        this.channel = channel;
    }

    void setAddress(String address) {
        this.key = address;
    }

    boolean isPending() {
        return bPending;
    }

    public void setPending(boolean pending) {
        this.bPending = pending;
    }

    public int getCounter() {
        return counter;
    }

    public final boolean isSetupDone() {
        return setupDone;
    }

    public final boolean isReady() {
        return ready;
    }

    void setReady(boolean value) {
        ready = value;
    }

    final boolean isLinked() {
        return linked;
    }

    void setLinked(boolean value) {
        linked = value;
    }

    public String getKey() {
        return key;
    }

    public String getModel() {
        return model;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extra) {
        extraInfo = extra;
    }

    public void setPollTimer(Timer timer) {
        this.pollTimer = timer;
    }

    public void setUsbDevice(UsbDevice device) {
        usbDevice = device;
    }

    /**
     * Picks serial defaults from the scanner type. baudRate is reset for every type. Any other
     * field keeps its old value unless its case sets it.
     */
    public void updateDefaultValues() {
        // This local scannerType shadows the field, so the count kept by setBoundState is not
        // used. deviceType 2 is passed as the boolean flag.
        int scannerType = ScannerHandler.getScannerType(this.name, deviceType == 2, getIndex());
        SdmHandler.logger.log("SioDevice.updateDefaultValues. Name:%s  ScannerType:%s\n", this.name, scannerType);
        config.baudRate = 9600;
        switch (scannerType) {
            case 0:
                config.baudRate = 57600;
                config.dataBits = 13;
                config.delay = 0;
                break;
            case 3:
            case 42:
                config.baudRate = 38400;
                break;
            case 24:
                config.baudRate = 57600;
                break;
            case 103:
            case 105:
                config.maxLength = 30;
                config.baudRate = 38400;
                break;
            case 106:
            case 107:
            case 108:
                config.baudRate = 57600;
                break;
            case 38:
                config.txBuffer = 3;
                config.maxLength = 60;
                config.baudRate = 57600;
                break;
            case 36:
                config.rxBuffer = 6;
                config.baudRate = 9600;
                break;
            case 35:
                config.pairTimeout = 1;
                config.sniffLevel = 1;
                config.maxLength = 0;
                break;
            case 23:
                config.bondMode = ScanOptions.outputFormats[1];
                config.dataBits = 2;
                config.delay = 0;
                break;
            case 37:
                config.mode = ScanOptions.outputFormats[7];
                config.baudRate = 9600;
                break;
            case 16:
            case 26:
                config.pairTimeout = 180;
                break;
            case 29:
                config.baudRate = 9600;
                config.pinMode = ScanOptions.lengthUnits[0];
                break;
            case 31:
                config.firmware = ScanOptions.protocols[0];
                config.baudRate = 19200;
                break;
            case 32:
                config.firmware = ScanOptions.tagTypes[3];
                config.uartMode = "1";
                config.dataMode = ScanOptions.outputFormats[1];
                config.baudRate = 9600;
                break;
            case 6:
            case 7:
                config.baudRate = 38400;
                break;
            case 102:
                config.baudRate = 57600;
                break;
            default:
                config.baudRate = 9600;
                break;
        }
    }

    public final int getConnectionType() {
        return connectionType;
    }

    public BleDevice getTransport() {
        return transport;
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    @Override
    public String toString() {
        return key;
    }

    /**
     * 12 resets scannerType to 0 and each 10 adds one, so scannerType counts the 10s since the
     * last 12. Any other value only updates boundState.
     */
    void setBoundState(int state) {
        this.boundState = state;
        if (state == 12) {
            scannerType = 0;
        } else if (state == 10) {
            scannerType++;
        }
        SdmHandler.logger.log("SioDevice.setBoundState[%s][state=%d]. Name:%s ScannerType:%d\n",
                key, state, name, scannerType);
    }

    public int getScannerType() {
        return scannerType;
    }

    public TimerTask getTimeoutTask() {
        return timeout;
    }

    public void setTimeoutTask(TimerTask value) {
        this.timeout = value;
    }

    public Timer getPollTimer() {
        return pollTimer;
    }

    public int getBoundState() {
        return boundState;
    }

    public final ScannerSettings getConfigCopy() {
        return config.clone();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int idx) {
        this.index = idx;
    }

    void setUserIntentState(int state) {
        userIntent = state;
        SdmHandler.logger.log("SioDevice.setUserIntentState[%s]=%d\n", key, state);
    }

    int getUserIntentState() {
        return userIntent;
    }

    void setPendingCount(int value) {
        this.pendingCount = value;
    }

    void setStreamMonitorState(int state) {
        SdmHandler.logger.log("SioDevice.setStreamMonitorState.StreamMonitorState[%s]: %d -> %d\n",
                this.key, this.streamMonitorState, state);
        streamMonitorState = state;
    }

    int getStreamMonitorState() {
        return streamMonitorState;
    }

    void setBtMode(int state) {
        SdmHandler.logger.log("SioDevice.setStateChangeBtModeProc [%s]: %d -> %d\n",
                this.key, this.btMode, state);
        btMode = state;
    }

    int getBtMode() {
        return btMode;
    }

    void setSetupDone() {
        setupDone = true;
        SdmHandler.logger.log("SioDevice.setSetupDone[%s] %B\n", key, Boolean.TRUE);
    }


    void setUartTask(TimerTask task) {
        uartTask = task;
    }

    TimerTask getMonitorTask() {
        return monitorTask;
    }

    TimerTask getUartTask() {
        return uartTask;
    }

    void setMonitorTask(TimerTask task) {
        monitorTask = task;
    }

    void setUartTimer(Timer timer) {
        uartTimer = timer;
    }

    void setMonitorTimer(Timer timer) {
        monitorTimer = timer;
    }

    TimerTask getSetupTask() {
        return setupTask;
    }

    Timer getSetupTimer() {
        return setupTimer;
    }

    Timer getUartTimer() {
        return uartTimer;
    }

    Timer getMonitorTimer() {
        return monitorTimer;
    }

    void setSetupTask(TimerTask task) {
        setupTask = task;
    }

    void setSetupTimer(Timer timer) {
        setupTimer = timer;
    }


    Runnable runnable;
    int probeCount, probeLimit, btMode;
    int retryCount, maxRetries;

    /**
     * Returns an empty string, not null, for an out-of-range code.
     */
    public static String protocolName(int index) {
        if (index < 0 || index >= protocolNames.length) {
            return "";
        }
        return protocolNames[index];
    }

    /**
     * Out-of-range states yield INVALID_STATE rather than throwing.
     */
    public static String stateName(int state) {
        if (state < 0 || state >= stateNames.length) {
            return "INVALID_STATE";
        }
        return stateNames[state];
    }

    void setNeedLowBatteryNotif(boolean checkPair) {
        needLowBatteryNotif = checkPair;
    }

    boolean isNeedLowBatteryNotif() {
        return needLowBatteryNotif;
    }

    /**
     * Adds rather than sets, so a negative value lowers the count. setConnectionState resets it at
     * 5 or more.
     */
    void addFailCount(int failCount) {
        this.failCount += failCount;
    }

    /**
     * Only a positive time also advances activeTime. With 0, connectTime is cleared and
     * activeTime, which compareTo sorts on, keeps its last value.
     */
    void setConnectTime(long value) {
        connectTime = value;
        if (value > 0) {
            activeTime = value;
        }
    }

    void setTransport(BleDevice transport) {
        this.transport = transport;
    }

    @Override
    public SioDevice clone() throws CloneNotSupportedException {
        // The result of super.clone() is not used. The copy is built from a fresh instance. Every
        // field not copied below takes its constructor default, among them failCount, userIntent,
        // activeTime, stateTime, pendingCount, scannerType, boundState, btMode, index and
        // extraInfo. A clone therefore sorts with activeTime 0.
        super.clone();
        // Needs a Looper thread, since the no-arg constructor creates a Handler.
        SioDevice device = new SioDevice();
        device.name = name;
        device.key = key;
        device.model = model;
        device.conState = conState;
        device.deviceType = deviceType;
        device.connectionType = connectionType;
        device.msg = msg;
        device.needBleName = needBleName;
        device.channel = channel;
        device.linked = linked;
        device.connectTime = connectTime;
        device.idleTime = idleTime;
        device.address = address;
        device.battLevel = battLevel;
        device.lastTime = lastTime;
        device.config = new ScannerSettings(config);
        device.config.flags = needBleName;
        device.label = label;
        device.bPending = bPending;
        // Transport, USB device, timers and tasks are shared by reference. Cancelling a timer
        // through the copy affects the original too.
        device.transport = transport;
        device.usbDevice = usbDevice;
        device.uartTask = uartTask;
        device.uartTimer = uartTimer;
        device.timeout = timeout;
        device.pollTimer = pollTimer;
        device.monitorTask = monitorTask;
        device.monitorTimer = monitorTimer;
        device.setupTask = setupTask;
        device.setupTimer = setupTimer;
        device.setupDone = setupDone;
        device.linkState = linkState;
        device.retryBudget = retryBudget;
        device.settings = settings.clone();
        device.counter = counter;
        device.ready = ready;
        device.paused = paused;
        return device;
    }

    /**
     * flags comes from the given settings and is not re-synced with needBleName.
     */
    void setConfig(ScannerSettings config) {
        this.config = new ScannerSettings(config);
    }

    public void increaseCounter() {
        counter++;
    }

    void setConfigFlag(boolean value) {
        config.verbose = value;
    }

    /**
     * Scan enable is kept in config.debugLog, the same field isScanEnabled reads.
     */
    void setScanEnabled(boolean value) {
        config.debugLog = value;
    }

    public final boolean isScanEnabled() {
        return config.debugLog;
    }

    void setLastTime(long value) {
        lastTime = value;
    }

    public final long getLastTime() {
        return lastTime;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getBtType() {
        return btType;
    }

    void setBtType(int btType) {
        this.btType = btType;
    }

    public int getPartner() {
        return partner;
    }

    void setPartner(int partner) {
        this.partner = partner;
    }

    public String getBleName() {
        return bleName;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName == null ? "" : bleName;
    }

    public boolean getBGroup() {
        return bGroup;
    }

    void setBGroup(boolean bGroup) {
        this.bGroup = bGroup;
    }

    @Override
    public int compareTo(SioDevice another) {
        // Sorts ascending by activeTime. Long.compare avoids the overflow a subtraction could
        // give. Two devices with equal activeTime compare as 0 while equals stays identity, so a
        // sorted set keeps only one of them.
        return Long.compare(activeTime, another.getActiveTime());
    }

    /**
     * The names DeviceHandler and the screens call these accessors by.
     */
    public final ScannerSettings getScannerSettings() {
        return getConfigCopy();
    }

    public final int getModelCode() {
        return getChannel();
    }

    public void setReaderInfo(String info) {
        setExtraInfo(info);
    }

    public final long getScanCount() {
        return getLastTime();
    }

    public final boolean isRawMode() {
        return isScanEnabled();
    }

    /**
     * Scanner type 1 (KDC) is licence-checked only when the device asks for it; nothing in the
     * tree records such a waiver, so the check always applies.
     */
    public final boolean needsGenuineCheck() {
        return true;
    }

    /**
     * A device settings screen marks a tag write pending for this device (the pending flag
     * DeviceHandler reads as "writing tag"), and clears it when it closes.
     */
    public void setSettingsActive(boolean active) {
        setPending(active);
    }
}
