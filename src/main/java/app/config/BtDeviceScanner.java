/*
 * Runs Bluetooth device discovery and delivers results to one BluetoothDeviceListener on the main
 * thread. init registers a broadcast receiver for found, discovery-started, discovery-finished and
 * adapter-state actions, registers this object with the manager as its scan listener, and obtains
 * the adapter; setCallback supplies the listener and the context used for state checks.
 * startDiscovering and stopDiscovering check the adapter and Bluetooth state, then call
 * doDiscovery. doDiscovery either starts classic discovery through the adapter or BLE discovery
 * through the manager, or stops both when a scan is marked running. Found devices from the
 * receiver and from the manager pass through processFoundDevice, which filters by type,
 * deduplicates by address and throttles repeat reports.
 */
package app.config;

import static app.config.SdmHandler.logger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.bluetoothutil.BluetoothUtils;
import app.bluetoothutil.NamedList;

/**
 * Управляет сканированием БТ устройств, делая запросы системе и выдавая колбеки через Интерфейс BluetoothDeviceListener
 * в главном потоке приложения.
 * Чтобы сканировать БТ устройства нам нужно зарегистрировать специальный BroadcastReceiver выдающий ACTION события.
 */
public class BtDeviceScanner implements ScanListener {
    /**
     * Manager obtained in init; it runs BLE discovery and receives this object as its scan
     * listener.
     */
    SdmHandler manager;

    Context appContext;

    /**
     * Bluetooth адаптер
     */
    private BluetoothAdapter adapter = null;
    /**
     * Context the receiver was registered on; deinit unregisters from this same context.
     */
    Context registerContext;
    /**
     * 0 when idle, 1 after doDiscovery started a scan; reset to 0 by discovery-finished, adapter
     * on or off, onStart, and the stop branch of doDiscovery.
     */
    int discoveryState = 0;

    /**
     * Incremented on every doDiscovery call and only logged.
     */
    int discoveryCount = 0;
    /**
     * Type filters set by doDiscovery and applied in processFoundDevice; both start true.
     */
    boolean scanBle = true;
    boolean scanSpp = true;
    /**
     * Time in milliseconds of the last reported device, used for the 500 ms throttle on repeats.
     */
    long lastFoundTime = 0L;


/** Обратный вызов событий сканирования.
     */
    BluetoothDeviceListener  callback;
    DeviceList  devices;
    /**
     * Set when a device lacking a name or address is seen; cleared at the start of each new scan.
     */
    boolean foundUnnamed;
    /**
     * Written by init and deinit; volatile makes the latest value visible to other threads.
     */
    volatile boolean initialized;
    // Регистратор ACTION
    private final BroadcastReceiver receiver = new BroadcastReceiver()  {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    // Discovery has found a device. Get the BluetoothDevice   object and its info from the Intent.
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // RSSI arrives as a short extra; Short.MIN_VALUE marks a missing value and is
                    // passed on unchanged.
                    int iRssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    logger.log("BtSDMScanner.BT ACTION_FOUND\n");
                    if (device != null)
                        processFoundDevice(device, iRssi);
                    else
                        logger.log("***** BtSDMScanner:mBTReceiver.onReceive.ACTION_FOUND: NULL device\n");
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    logger.log("BtSDMScanner.BT ACTION_DISCOVERY_STARTED\n");
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                        logger.log("BtSDMScanner.BT ACTION_DISCOVERY_FINISHED\n");
                        // Classic discovery has ended, so the scanner is idle again and the
                        // listener gets code 1.
                        discoveryState = 0;
                        logger.log("BtSDMScanner.SPP discovery_finished\n");
                        notifyScanFinished(1);
                    } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                        // Only STATE_ON and STATE_OFF are handled; turning off also reports a
                        // finished scan with code 0, while turning on only resets the state.
                        final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                        switch (state) {
                            case BluetoothAdapter.STATE_ON:
                            logger.log("BtSDMScanner.BT STATE_ON\n");
                            discoveryState = 0;
                            break;
                            case BluetoothAdapter.STATE_OFF:
                            logger.log("BtSDMScanner.BT STATE_OFF\n");
                            discoveryState = 0;
                            notifyScanFinished(0);
                            break;
                    }
                }

            }
        };

    public BtDeviceScanner() {
        logger.log("BluetoothDeviceScannerSingleton - constructor\n");
    }

    private static BtDeviceScanner instance;
    /**
     * Filters, records and reports one found device; called from the receiver and from
     * onDeviceState.
     */
    private void processFoundDevice(BluetoothDevice device, int iRssi) {
        if (device == null) {
            logger.log("***** BtSDMScanner:FoundBluetoothDevice: NULL device\n");
            return;
        }
        int iType = 0;
        long lev;
        String name = device.getName();
        String address = device.getAddress();
        BluetoothClass theClass = device.getBluetoothClass();
        int iClass = -1;
        if (theClass != null)
                iClass = theClass.getDeviceClass();
        // Devices of unknown type match neither filter below and always pass on to the list.
        iType = device.getType();
        logger.logf("BtSDMScanner.FoundBluetoothDevice: addr:%s rssi:%d type:%d class:%d  Name:%s\n"
                , (address == null || address.isEmpty()) ? "null" : address, iRssi, iType, iClass, (name == null || name.isEmpty()) ? "null" : name);
        // Фильтруем нужные типы устройств, по которым у нас возможны соединения
        if (!scanBle && (iType == BluetoothDevice.DEVICE_TYPE_LE || iType == BluetoothDevice.DEVICE_TYPE_DUAL)) {
                // тип устройства BLE или Dual и мы его выключили из сканирования
                logger.logf("BtSDMScanner.FoundBluetoothDevice. Filtered BLE device.[ bScanSPP=%B  bScanBLE=%B]\n", scanSpp, scanBle);
                // Dual-mode devices count as BLE here, so an SPP-only scan (type 1) drops them
                // too.
                return;
            }
        if (!scanSpp && iType == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                // тип устройства SPP и мы его выключили из сканирования
                logger.logf("BtSDMScanner.FoundBluetoothDevice. Filtered SPP device.[ bScanSPP=%B  bScanBLE=%B]\n", scanSpp, scanBle);
                return;
            }
        // The count is taken before adding so a newly stored device can be told apart from a
        // repeat.
        int countBefore = devices.count();
        // Devices with no name or address are never stored or reported; only foundUnnamed records
        // that one was seen.
        if (address == null || address.isEmpty() || name == null || name.isEmpty()) {
                foundUnnamed = true;
                logger.logf("***** BtSDMScanner:found device without Name or Address: Addr:%s  Name:%s  *****\n",
                        (address == null || address.isEmpty()) ? "null" : address, (name == null || name.isEmpty()) ? "null" : name);
        } else {
            // addIfNew matches on address, so a device rediscovered in the same scan is not stored
            // twice.
            devices.addIfNew(device);
                // По всем хотим публиковать событие чтоб видеть динамику
                int countAfter = devices.count();
                lev = System.currentTimeMillis();
                // Repeats within 500 ms of the last report are dropped, and new devices always
                // pass. Example: a new device at t=0 is reported; a repeat at t=300 is dropped; a
                // repeat at t=600 is reported and moves lastFoundTime to 600. lastFoundTime is
                // shared by all devices.
                if (countAfter == countBefore && lev < lastFoundTime + 500) {
                return;
                    }
                lastFoundTime = System.currentTimeMillis();
                logger.logf("BtSDMScanner(onFoundBluetoothDevice):Added in scanList[%d->%d]: %s [%s] rssi=%d\n", countBefore, (countAfter), name, address, iRssi);
                if (callback != null) {
                // Delivery is posted to the main looper, so the listener runs on the main thread
                // whichever thread found the device.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDeviceFound(device, iRssi);
                            }
                    });
                }
            }
        } // processFoundDevice

    /**
     * Codes passed on: 0 when the adapter turns off, 1 when classic discovery finishes, 2 from
     * onStart when the adapter is idle.
     */
    private void notifyScanFinished(int iState) {
        logger.logf("BtSDMScanner(onScanBluetoothFinished).discovery_finished (mode: %d)\n", iState);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post( () ->  forwardScanFinished(iState ));
            }
        }
    /**
     * Passing true replaces the shared instance even when one already exists.
     */
    public static BtDeviceScanner getInstance(boolean createNewInstance) {
            if (instance == null || createNewInstance) {
                instance = new BtDeviceScanner();
            }
            return instance;
        }

    /**
     * Runs on the main thread, posted there by notifyScanFinished.
     */
    private void forwardScanFinished(int stateCode) {
            callback.onState(stateCode);
        }
    /**
     * Reports a finished scan with code 2 only when an adapter exists and is not discovering;
     * otherwise nothing is reported here.
     */
    @Override
    public void onStart() {
        // Сообщить о завершении сканирования, если адаптер не ведёт поиск
        if (adapter == null || adapter.isDiscovering())
            return;
        discoveryState = 0;
        notifyScanFinished(2);
    }

    /**
     * Unlike scan results, errors are forwarded on the calling thread without posting to the main
     * looper.
     */
    @Override
    public void onError(String description) {
        logger.logf("BtSDMScanner(onErrorBluetoothDiscover).onErrorDiscover: %s\n",description);
        if (callback != null) {
            callback.onMessage(description);
        }
    }

    /**
     * Results arriving through the manager take the same filter and throttle path as broadcast
     * results.
     */
    @Override
    public void onDeviceState(BluetoothDevice device , int RSSI) {
        processFoundDevice(device, RSSI);
    }
    /** * Прервать сканирование БТ устройств, отключить аппаратный регистратор событий, если он был ранее зарегистрирован.
     */
    public void deinit() {
        // Only an initialized scanner has a registered receiver; the flag is cleared in either
        // case.
        if (initialized) {
            logger.log("BtSDMScanner.deinit\n");
            if (manager != null)
                manager.stopDiscoverBle();
            logger.logf("Try to unregister BC receiver %s on context: %s\n", receiver.toString(), registerContext.toString());
            Log.d("SerialDeviceManager", "BtSDMScanner.deinit1");
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; catching it lets deinit still complete.
            try {
                registerContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ex) {
                logger.logf("BtSDMScanner.unregisterReceiver.IllegalArgumentException: %s\n", ex.toString());
            }
            Log.d("SerialDeviceManager", "BtSDMScanner.deinit2");
        }
        initialized = false;
    }
    /**
     * Запускает сканирование устройств, в зависимости от типа включения СПП, или/и BLE сканирования.
     * Если сканирование уже идёт, останавливает его.
     * @param bLocal - переменная для внутреннего использования.
     * @param bForce - очистить список найденных устройств перед сканированием.
     * @param deviceType - заданный тип сканирования.
     * @return всегда 0
     */

    public int doDiscovery(boolean bLocal, boolean bForce, int deviceType) {
        // Works as a toggle: when idle it starts a scan, and when discoveryState is 1 it stops
        // one.
        int iRes = 0;
        scanSpp = true;
        scanBle = true;
        // Type 1 scans classic devices only, types 2 and 3 scan BLE only, and any other value
        // scans both.
        if (deviceType == 1) {
            scanBle = false;
        } else if (deviceType == 2 || deviceType == 3) {
            scanSpp = false;
        }
        logger.logf("BtSDMScanner.doDiscovery. state:%d  m_iDiscoveryNum=%d Local=%B, ClearList=%B device_type=%d  bScanSPP=%B  bScanBLE=%B\n", discoveryState, discoveryCount, bLocal, bForce, deviceType, scanSpp, scanBle);
        discoveryCount++;
        // With no adapter nothing starts, and discoveryState stays as it was.
        if (adapter == null)
            return 0; // BT недоступно
        if (discoveryState == 0) {
            // мы не сканируем, поискать
            foundUnnamed = false;
            // Clearing the list makes every device count as new, so all are reported again.
            if (bForce ) {
                devices.clearDevices();
            }

            // When SPP is enabled, the adapter's discovery is used and the manager's BLE calls are
            // skipped.
            if (scanSpp) {
                        // An adapter already discovering leaves iRes at 0, so discoveryState stays
                        // 0 and a later call can try again.
                        if (adapter.isDiscovering()) {
                            iRes = 0;
                        } else {
                            logger.log("BtSDMScanner.started SPP & BLE discovering\n");
                            iRes = 1;
                            adapter.startDiscovery();
                        }
                    }else{
                if (scanBle) {
                    logger.log("BtSDMScanner.started BLE discovering\n");
                    // Type 3 restarts BLE discovery through the manager with addBonded set and
                    // 7000 as the second argument; a false return leaves the state idle.
                    if (deviceType == 3 ) {
                        iRes = 1;
                        boolean addBonded = true;
                        if (!manager.restartBleDiscovery(addBonded, 7000))
                            iRes = 0;
                    } else {
                        iRes = 1;
                        if (!manager.startBleDiscovery())
                            iRes = 0;
                    }
                }else{
                            iRes = 0;
                        }
                    }
            // Only a started scan moves the state to 1; failures leave it at 0.
            if (iRes > 0) // нужно изменить статус, тут внутренняя логика нащего состояния сканирования
                discoveryState = 1;
        } else { // получили команду в процессе сканирования
            // Stops both BLE and classic discovery, whichever of the two was started.
            if (discoveryState == 1) {
                discoveryState = 0;
                logger.log( "BtSDMScanner.stopped BLE discovering\n");
                manager.stopDiscoverBle();
                if (adapter.isDiscovering()) {
                    logger.log("BtSDMScanner.stopped SPP discovering\n");
                    adapter.cancelDiscovery();
                }
            }
        }
        // The outcome is read from isScanning and the listener events, not from this value.
        return 0;
    }
/**
     * Подготовка к сканированию БТ устройств. Регистрация аппаратного регистратора событий сканирования
     * и получение Bluetooth адаптера.
     * @param context Android контекст, в котором мы можем регистрировать системные обработчики.
     * @return 0 при успехе, 3 если нет Bluetooth адаптера.
     */
    public int init(Context context) {
        // Stored so that deinit unregisters from the same context.
        this.registerContext = context;
        // Each init starts with an empty device list, created before any callback that fills it is
        // registered.
        devices = new DeviceList(new NamedList<>());
        this.manager = DeviceManagerHolder.getInstance();
        // From here on, the manager sends its scan events to this object.
        manager.setDiscoverCallbacks(this);
        // Register Broadcast Receiver for Changes in BT State/Discovery
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // On Android 13 and later, the overload taking a flag is used with RECEIVER_EXPORTED;
        // older releases use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 or higher
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        }else
            context.registerReceiver(receiver, filter);
        logger.logf("Registered BC receiver %s on context: %s\n", receiver.toString(), context.toString());
        if (! context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            logger.log("BtSDMScanner.No BLE\n");
        // The adapter is fetched once and kept across later init calls.
        if (adapter == null && BluetoothUtils.isSupportedModel()) {
            adapter = BluetoothUtils.getBluetoothAdapter(context);
        }
        if (adapter == null) {
            logger.log("BtSDMScanner.No Bluetooth adapter\n");
            // Without an adapter, the receiver is removed again and initialized stays false, so
            // deinit will not try to unregister it.
            context.unregisterReceiver(receiver);
            return 3;
        }
        initialized = true;
        return 0;
    }
    /**
     * Возвращает состояние сканирования БТ устройств.
     * @return true, если идёт сканирование
     */
    public boolean isScanning() {
        logger.logf("BtSDMScanner.isScanning [%d]\n", discoveryState);
        // Reflects only this object's discoveryState, not the adapter's own discovering flag.
        return (discoveryState != 0);
    }

    /**
     * Задаёт контекст и обратный вызов для событий сканирования.
     * @param BDlistener получатель событий сканирования
     * @return 0, или 3 если нет Bluetooth адаптера
     */
    public int setCallback(Context appContext, BluetoothDeviceListener  BDlistener) {
        logger.log("BtSDMScanner.setCallback\n");
        Log.d("BtDeviceScanner", "BtSDMScanner.setCallback");
        this.appContext = appContext;
        this.callback = BDlistener;
        // The return reflects only whether init found an adapter, so init must run first for this
        // to return 0.
        if (adapter == null)
            return 3;
        return 0;
    }
/**
     * Запустить сканирование БТ устройств, если оно еще не было запущено.
     * @param device_type - Заданный тип устройств для сканирования
     * @return 0 при запуске, иначе код ошибки
     */
    public int startDiscovering(int device_type) {
        logger.log("BtSDMScanner.startDiscovering\n");
        if (adapter == null) {
            logger.log("BtSDMScanner.startDiscovering.-1\n");
            return 3;
        }
        else {
            // appContext comes from setCallback; a state below 1 returns 22 without starting a
            // scan.
            int state = BluetoothUtils.getBluetoothState(appContext);
            if (state < 1) {
                logger.logf( "BtSDMScanner.startDiscovering.%d\n", state);
                return 22;
            } else if (!initialized) {
                logger.log( "BtSDMScanner.startDiscovering.-2\n");
                return 1;
            }
            else if (discoveryState == 0)
                {
                    // bForce is true here, which empties the found list so results of the previous
                    // scan are reported again.
                    doDiscovery(false, true, device_type); //очищаем результат прошлого сканирования
                    return 0; // нужно дождаться результата
                }else{
                // 10 means a scan is already marked running; nothing is changed.
                return 10;
            }
        }
    }
/**
     * Прекратить сканирование БТ устройств.
     */
    public void stopDiscovering() {
        logger.log("BtSDMScanner.stopDiscovering\n");
        if (adapter == null)
                logger.log("BtSDMScanner.stopDiscovering.-1\n");
        else {
            // Uses the same guards as startDiscovering. A scan is stopped only when discoveryState
            // is above 0, by sending doDiscovery into its stop branch with type 0, which also
            // resets both type filters to true.
            int stat = BluetoothUtils.getBluetoothState(appContext);
            if (stat < 1)
                logger.logf("BtSDMScanner.stopDiscovering.%d\n", stat);
            else if (!initialized)
                logger.log("BtSDMScanner.stopDiscovering.-2\n");
            else
                if (discoveryState > 0)
                    doDiscovery(false, true, 0);
            }
        }
}
