/*
 * Runs the device picker screen. The paired list combines the device database with the system's
 * bonded Bluetooth devices, minus an ignore list kept in shared preferences. The new-devices list
 * holds named Bluetooth scan reports and attached USB devices. startDiscovery toggles a scan on
 * and off; reports arrive through onDeviceFound and each scan pass ends in onState, which restarts
 * the scan unless the user stopped it or a device was chosen. Reports can pass through a 47-row
 * filter whose flags are kept in preferences. Choosing a row may first ask for a BLE or USB type,
 * then stores the device and finishes with address, name and launch reason as result extras;
 * onDestroy also sends the choice through CallbackSender when the launch reason is zero or more.
 */
package com.garrobex.serialdevicemanager;

import app.bluetoothutil.BluetoothUtils;
import app.bluetoothutil.NamedList;
import app.bluetoothutil.PermissionHelper;
import app.bluetoothutil.ToastHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import scanner.ScannerHandler;

import sio.usb.DeviceListener;
import sio.usb.DeviceModel;
import sio.usb.UsbDeviceUtils;

import ui.DrawableIds;
import ui.LayoutIds;
import ui.MainBroadcastActivity;
import ui.MenuIds;
import ui.SingleIntResourceIds;
import ui.StringIds;
import ui.ViewResourceIds;

import app.config.BluetoothDeviceListener;
import app.config.CallbackSender;
import app.config.DeviceComparator;
import app.config.DeviceConstants;
import app.config.DeviceManagerHolder;
import app.config.SdmHandler;
import app.config.SerialDeviceManager;
import app.config.SioDevice;

/**
 * Receives scan reports (onDeviceFound, onState), USB attach events (onDeviceAttached) and
 * permission grants (onPermissionsGranted) as the listener object it passes to sdmHandler and
 * PermissionHelper; every path that picks a device ends in setResult and finish.
 */
public class DeviceListActivity extends MainBroadcastActivity implements AdapterView.OnItemLongClickListener,
        DeviceListener, BluetoothDeviceListener, PermissionHelper.PermissionListener {
    /**
     * EXTRA_REASON, EXTRA_TITLE and the remote-address key are read from the launching intent in
     * onCreate; EXTRA_DEVICE_ADDRESS, EXTRA_DEVICE_NAME and EXTRA_REASON carry the chosen device
     * back in the result intent.
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    public static String EXTRA_DEVICE_NAME = "device_name";
    public static String EXTRA_REASON = "reason";
    public static String EXTRA_STATUS = "status";
    public static String EXTRA_TITLE = "title";
    public static String EXTRA_BLUESNAP_REMOTE_ADDRESS = "bluesnap_remote_address";
    public static String EXTRA_PAIR_CODE = "pair_code";
    public static String EXTRA_DESCRIPTION = "description";
    public static String EXTRA_BLE_SERIAL = "ble_serial";
    ProgressBar progressBar;
    /**
     * Set by onDeviceFound2 when a report arrives without a usable name or address; such reports
     * never reach the lists.
     */
    boolean unnamedDeviceFound;
    /**
     * Remembers that a scan was wanted while Bluetooth was not ready; when the enable request
     * (code 30) comes back with result -1, onActivityResult uses it to start scanning.
     */
    boolean pendingBluetoothRetry;
    DeviceService deviceEditor;
    IntentFilter discoveryFilter;
    /**
     * Addresses hidden by the user, stored as ignore_size plus ignore_addr_N entries;
     * refreshPairedDevices strips them from the paired list and onDeviceFound2 drops their
     * reports.
     */
    ArrayList ignoredAddresses;
    PermissionHelper permissionHelper;
    TextView filterCountBadge;
    SdmHandler sdmHandler;
    ImageView filterIcon;
    private ArrayAdapter pairedAdapter;
    private ArrayAdapter discoveredAdapter;
    TextView pairedCountView;
    TextView ignoredCountView;
    TextView discoveredCountView;
    /**
     * Row picked in the BLE type dialog; showSingleChoiceDialog seeds it with the preselected row
     * and onBleTypeConfirmed turns it back into the stored index.
     */
    int bleTypeIndex;
    /**
     * Row picked in the USB type dialog, an index into the DeviceModel names shown there.
     */
    int usbTypeIndex;
    /**
     * One flag per scannerNames row, so 47 entries; passesFilter reads it by row index and the
     * flags are saved as filter_itemN.
     */
    private boolean[] filterItems;
    private AlertDialog choiceDialog;
    TimerTask pendingTimerTask;
    /**
     * Addresses rejected by the filter during the current scan, without repeats; its size is the
     * badge number and onDiscoveryFinished empties it.
     */
    ArrayList filteredAddresses;
    private BluetoothAdapter bluetoothAdapter = null;
    SerialDeviceManager deviceDatabase = null;
    SioDevice selectedDevice = null;
    DeviceComparator deviceComparator = new DeviceComparator();
    /**
     * TimedDevice entries for every named device reported in the current scan, paired or not, with
     * the time of the last accepted report; it drives the 500 ms throttle and the green row
     * colour, and is emptied when a scan starts and when one finishes.
     */
    private NamedList pairedDevices = new NamedList<>();
    /**
     * Rows of the paired list, rebuilt by refreshPairedDevices and handed to the database as its
     * observed devices in onCreate.
     */
    private NamedList bondedDevices = new NamedList<>();
    /**
     * Rows of the new-devices list: named Bluetooth reports that passed the checks in
     * onDeviceFound2, plus attached USB devices.
     */
    private NamedList discoveredDevices = new NamedList<>();
    Button scanButton = null;
    TextView emptyView = null;
    CheckBox scanAllCheckBox = null;
    boolean scanAllFlag = false;
    /**
     * Grows in startDiscovery on each call made while a scan is running; above zero it keeps the
     * discovered section visible in updateStatusView.
     */
    int discoveryAttempts = 0;
    /**
     * Counts accepted named reports, repeats included; the no-devices timer only checks it for
     * zero.
     */
    int foundCount = 0;
    /**
     * Lets startDiscovery start the no-devices timer on its first call only.
     */
    boolean firstDiscovery = true;
    TimerTask noDevicesTask = null;
    Timer noDevicesTimer = null;
    /**
     * 0 while idle, 1 while scanning; startDiscovery flips it and onState sets it back to 0, and
     * onDeviceFound2 drops reports while it is 0.
     */
    int discoveryState = 0;
    /**
     * Labels of the filter rows; a label's index is the row number used by filterItems,
     * passesFilter and convertTypeToIndex.
     */
    String[] scannerNames = new String[47];
    boolean filterEnabled = false;
    /**
     * 0 filter off, 1 filter on, 2 for about 1.5 s after a device was filtered out;
     * updateFilterIcon and updateFilterBadge read it.
     */
    int filterMode = 0;
    /**
     * True when the scan button was pressed during a scan, which makes the next onState wind the
     * scan down instead of restarting it.
     */
    boolean scanPending = false;
    Timer filterTimer = null;
    /**
     * Created with the activity, so posts from the filter timer thread run on the thread that
     * built it.
     */
    final Handler uiHandler = new Handler();
    /**
     * True from scheduleFilterTask until cancelPendingTask, so addToFilter starts at most one
     * filter timer at a time.
     */
    boolean filterTimerRunning = false;
    boolean scanRequested = false;
    int lastState = 0;
    /**
     * -1 when the launching intent had no reason. A positive reason makes onDeviceItemClick return
     * the row unchanged, and zero or more makes onDestroy report through CallbackSender.
     */
    int reason = -1;
    String title = "";
    /**
     * Rows whose address equals this are drawn blue by the adapter; onCreate turns a missing extra
     * into "".
     */
    String remoteAddress = "";
    /**
     * Set once a device is chosen or the activity is destroyed; onState then stops scanning
     * instead of restarting.
     */
    boolean finishing = false;
    ConnectionStateReceiver connectionReceiver = null;
    TimerTask discoverTask = null;
    Timer discoverTimer = null;
    /**
     * The paired list reports clicks with listType 0 and the new-devices list with listType 1
     * through onBondedItemClick; onDeviceItemClick asks for a BLE type only for listType 1.
     */
    private final AdapterView.OnItemClickListener pairedClickListener = (parent, view, position, id) -> onPairedItemClick(parent, view, position, id);
    private final AdapterView.OnItemClickListener discoveredClickListener = (parent, view, position, id) -> onBondedItemClick(parent, view, position, id);
    /**
     * Handler bound to the thread that creates the activity; startScanThread's worker sends it a
     * message and handleMessage runs the hint animation on that thread.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            DeviceListActivity.refreshHintFor(DeviceListActivity.this);
        }
    };
    /**
     * Row child views cached in the row's tag, so getView looks them up once per inflated row and
     * reuses them for recycled rows.
     */
    static class ViewHolder {
        TextView nameView;
        TextView addressView;
        TextView typeView;
        TextView rssiView;
        TextView extraView;
    }

    /**
     * The title comes from the select_device string when no reason was given, otherwise from
     * title, which onCreate already defaults to the same string when blank.
     */
    private void updateStatusView() {
        this.emptyView.setText(StringIds.empty_device_list);
        if (this.reason == -1) {
            this.setTitle(this.getResources().getString(StringIds.select_device));
        } else {
            this.setTitle(this.title);
        }

        // The discovered section is shown once discoveryAttempts is above zero and hidden before
        // that; a missing view is skipped.
        if (this.discoveryAttempts > 0) {
            final View statusView = this.findViewById(ViewResourceIds.discovered_section);
            if (statusView != null) {
                statusView.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            final View statusView = this.findViewById(ViewResourceIds.discovered_section);
            if (statusView != null) {
                statusView.setVisibility(View.GONE);
            }
        }

    }

    private void refreshPairedDevices() {
        // The list is rebuilt on each call from three sources in order: database devices, then
        // system-bonded devices the database lacks, then removal of ignored addresses.
        this.bondedDevices.clear();

        Set pairedDevices = null;
        // Without an adapter or Bluetooth permission pairedDevices stays null, and only database
        // devices fill the list.
        if (this.bluetoothAdapter != null && PermissionHelper.hasBluetoothPermission(this)) {
            pairedDevices = this.bluetoothAdapter.getBondedDevices();
        }

        boolean changed = false;
        if (pairedDevices != null) {
            SdmHandler.logger.log("DeviceListActivity: BT getBondedDevices:\n");
            int deviceIndex = 0;

            // This first pass over the bonded devices only writes log lines.
            for (BluetoothDevice btDevice : (Set<BluetoothDevice>) pairedDevices) {
                BluetoothClass bt = btDevice.getBluetoothClass();
                int bluetoothDeviceClass = -1;
                if (bt != null) {
                    bluetoothDeviceClass = bt.getDeviceClass();
                }

                SdmHandler.logger.logf("DeviceListActivity: BluetoothDeviceClass: %d\n", new Object[]{bluetoothDeviceClass});
                SdmHandler.logger.logf("#%d  deviceType = %d %s  %s BluetoothDeviceClass: %d\n", new Object[]{deviceIndex, BluetoothUtils.getDeviceType(btDevice), btDevice.getAddress(), btDevice.getName(), bluetoothDeviceClass});
                ++deviceIndex;
            }
        }

        SdmHandler.logger.log("DeviceListActivity: db main:\n");

        // A clone of each database device is added unless the list already has its key, so a key
        // that appears twice in the database gives one row; if cloning throws, the device is
        // skipped but changed is still set.
        for(int i = 0; i < this.deviceDatabase.getDeviceCount(); ++i) {
            SioDevice om = this.deviceDatabase.getDeviceAt(i);
            if (om != null && (SioDevice) this.bondedDevices.findByName(om.getKey()) == null) {
                SdmHandler.logger.logf("#%d  addr:%s  active:%B bt_type:%d type:%d  ble_type:%d  state:%d  sn:%s  name:%s  ble_name:%s\n", new Object[]{i, om.getKey(), this.deviceEditor.isEnabled(om), om.getLinkState(), om.getDeviceType(), om.getConnectionType(), om.getConnectionState(), om.getModel(), om.getName(), om.getMessage()});

                try {
                    this.bondedDevices.add(om.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                changed = true;
            }
        }

        // A bonded device becomes a row only when neither the database nor the list has its
        // address; it gets a new SioDevice with its system name and BluetoothUtils.getDeviceType.
        if (pairedDevices != null && pairedDevices.size() > 0) {
            for (BluetoothDevice btDevice : (Set<BluetoothDevice>) pairedDevices) {
                int deviceMajor = -1;
                BluetoothClass bt = btDevice.getBluetoothClass();
                if (bt != null) {
                    deviceMajor = bt.getMajorDeviceClass();
                }

                SdmHandler.logger.logf("DeviceListActivity: ########PairedDevice. [%s] DeviceType =%s #########\n", new Object[]{btDevice.getAddress(), this.majorClassName(deviceMajor)});
                String addr = btDevice.getAddress();
                SioDevice dev1 = this.deviceDatabase.findDevice(addr);
                SioDevice dev2 = (SioDevice) this.bondedDevices.findByName(addr);
                if (dev1 == null && dev2 == null) {
                    int deviceType = BluetoothUtils.getDeviceType(btDevice);
                    SioDevice dev = new SioDevice(btDevice.getName(), addr, "", deviceType, -1, true, -1);
                    this.bondedDevices.add(dev);
                    changed = true;
                }
            }
        }

        // Removal runs last, so an ignored address goes whichever source added it; an address both
        // in the database and ignored is added above and taken out here.
        for(int i = 0; i < this.ignoredAddresses.size(); ++i) {
            String addr = (String)this.ignoredAddresses.get(i);
            SioDevice dev2 = (SioDevice) this.bondedDevices.findByName(addr);
            if (dev2 != null) {
                this.bondedDevices.remove(dev2);
            }
        }

        // Sorting runs when something was added, and the redraw whenever the adapter exists.
        // Before onCreate creates the adapters, pairedAdapter is null and the list is only filled.
        if (changed && this.pairedAdapter != null) {
            SdmHandler.logger.log("DeviceListActivity: fillPairedBtDevices.ListChanged\n");
            Collections.sort(this.bondedDevices, this.deviceComparator);
            this.pairedAdapter.notifyDataSetChanged();
        } else if (this.pairedAdapter != null) {
            this.pairedAdapter.notifyDataSetChanged();
        }

        // updateCounts reads ignoredAddresses and the count views, which onCreate sets up before
        // its first call here.
        this.updateCounts();
    }

    private void onBleTypeConfirmed(int shownIndex, DialogInterface dialog, int which) {
        SdmHandler.logger.log("DeviceListActivity: doshowchoice OK\n");
        // shownIndex is the stored index passed in as checkedItem, while bleTypeIndex holds a
        // dialog row, seeded as checkedItem + 1 for a non-negative index.
        int prevIndex = this.bleTypeIndex;
        int adjustedIndex = prevIndex - 1;
        // Example with checkedItem 3: row 4 is preselected; left alone, 4 - 1 equals 3, so the
        // else branch restores 3 and the status is not raised. Picking row 6 enters this branch
        // and stores 5; picking row 2 keeps 2. With checkedItem -1 this branch always runs and the
        // picked row is kept as is, or -1 if none was picked.
        if (adjustedIndex != shownIndex && prevIndex != -1 || shownIndex == -1) {
            if (prevIndex > shownIndex && shownIndex != -1) {
                this.bleTypeIndex = adjustedIndex;
            }

            // A changed choice raises the device status by one, on the row object and as the
            // database device type for this key.
            int newState = this.deviceEditor.getStatus(this.selectedDevice) + 1;
            this.deviceEditor.setState(this.selectedDevice, newState);
            this.deviceDatabase.updateDeviceType(this.selectedDevice.getKey(), newState);
        } else {
            this.bleTypeIndex = shownIndex;
        }

        // The chosen type is stored as the device priority, the filter settings are saved and the
        // device is marked enabled before it is written to the database.
        this.deviceEditor.setPriority(this.selectedDevice, this.bleTypeIndex);
        this.saveFilterSettings();
        this.deviceEditor.setEnabled(this.selectedDevice, true);
        String key = this.selectedDevice.getKey();
        // A key the database lacks is added; a known key has its main values overwritten instead
        // of being added again.
        SioDevice existing = this.deviceDatabase.findDevice(key);
        if (existing == null) {
            this.deviceDatabase.addDevice(this.selectedDevice);
        } else {
            this.deviceDatabase.updateDeviceMainValue(this.selectedDevice);
        }

        Intent data = new Intent();
        data.putExtra(EXTRA_DEVICE_ADDRESS, this.selectedDevice.getKey());
        data.putExtra(EXTRA_DEVICE_NAME, this.selectedDevice.getName());
        data.putExtra(EXTRA_REASON, this.reason);
        // Result -1 with address, name and reason; the other choice paths set the same three
        // extras.
        this.setResult(-1, data);
        this.finish();
    }

    private void onIgnoreListButtonClick(View v) {
        this.openIgnoreList();
    }

    private void onDeviceFound2(BluetoothDevice btDevice, int rssi) {
        String address = btDevice.getAddress();
        // Reports arriving after the scan was toggled off are only logged.
        if (this.discoveryState == 0) {
            SdmHandler.logger.logf("DeviceListActivity: --- We are in Stop. Not need the device: %s ---\n", new Object[]{address});
        } else {
            // Ignored addresses are dropped before any list is touched.
            int index = this.ignoredAddresses.indexOf(address);
            if (index != -1) {
                SdmHandler.logger.logf("DeviceListActivity: --- Device in ignore list: %s ---\n", new Object[]{address});
            } else {
                String name = btDevice.getName();
                int deviceMajor = -1;
                BluetoothClass bt = btDevice.getBluetoothClass();
                if (bt != null) {
                    deviceMajor = bt.getMajorDeviceClass();
                }

                SdmHandler.logger.logf("########FoundBluetoothDevice. DeviceType =%s #########\n", new Object[]{this.majorClassName(deviceMajor)});
                // A report without a name gets a second lookup through the adapter's remote device
                // for the same address, which may return a name.
                if (address != null && name == null && this.bluetoothAdapter != null) {
                    name = this.bluetoothAdapter.getRemoteDevice(address).getName();
                    if (name != null && name.length() != 0) {
                        SdmHandler.logger.logf("DeviceListActivity: Oh eee! we have found name of device[%s]: %s\n", new Object[]{address, name});
                    }
                }

                long now = System.currentTimeMillis();
                // Only reports with a non-empty address and name reach the lists; the others set
                // unnamedDeviceFound and are logged with "null" for the missing parts.
                if (address != null && address.length() > 0 && name != null && name.length() > 0) {
                    ++this.foundCount;
                    SioDevice paired = (SioDevice) this.bondedDevices.findByName(address);
                    if (paired != null) {
                        // A counter of 0 marks the first report of a paired device in this
                        // activity: its last-seen time goes to the row and the database, and the
                        // paired list is re-sorted with deviceComparator; later reports only raise
                        // the counter.
                        if (paired.getCounter() == 0) {
                            this.deviceEditor.setLastSeen(paired, now);
                            this.deviceDatabase.updateLastConnectionTime(address, now);
                            Collections.sort(this.bondedDevices, this.deviceComparator);
                        }

                        paired.increaseCounter();
                    }

                    // Every named device seen in this scan gets a TimedDevice entry, wrapping the
                    // paired row when there is one or a new SioDevice carrying the RSSI otherwise.
                    TimedDevice device = (TimedDevice) this.pairedDevices.findByName(address);
                    if (device == null) {
                        if (paired != null) {
                            this.pairedDevices.add(new TimedDevice(paired, now));
                            SdmHandler.logger.log("DeviceListActivity: Update mPairedDeviceList with discovered device\n");
                        } else {
                            this.pairedDevices.add(new TimedDevice(new SioDevice(btDevice.getName(), btDevice.getAddress(), "", -1, -1, true, rssi), now));
                        }
                    } else {
                        // Reports of the same device within 500 ms are ignored
                        if (now < device.lastSeen + 500L) {
                            return;
                        }

                        // Example: reports at 1000 ms and 1300 ms; the second is dropped, one at
                        // 1600 ms is accepted because 1600 is not below 1500, and lastSeen becomes
                        // 1600.
                        device.lastSeen = now;
                    }

                    if (paired != null) {
                        SdmHandler.logger.logf("DeviceListActivity: Device already in paired list: (%s)%s rssi:%d\n", new Object[]{name, address, rssi});
                        SioDevice dev = this.deviceDatabase.findDevice(address);
                        // An RSSI of -1 is treated as no reading and keeps the stored value; any
                        // other value goes to the row and, when present, the database record
                        // through setRetryCount.
                        if (rssi != -1) {
                            this.deviceEditor.setRetryCount(paired, rssi);
                            if (dev != null) {
                                this.deviceEditor.setRetryCount(dev, rssi);
                            }
                        }

                        // A database record with no name takes the reported name.
                        if (dev != null && (dev.getName() == null || dev.getName().length() == 0)) {
                            SdmHandler.logger.logf("DeviceListActivity: DeviceList.Update device BleName[%s]: %s\n", new Object[]{address, name});
                            this.deviceEditor.setDisplayName(dev, name);
                        }

                        int bluetoothDeviceType = BluetoothUtils.getDeviceType(btDevice);
                        int oldType = paired.getDeviceType();
                        int currentType = paired.getDeviceType();
                        int newType = btDevice.getType();
                        SdmHandler.logger.logf("DeviceListActivity: DeviceList.device [%s] old  type [%s], new type %d\n", new Object[]{address, currentType, newType});
                        // The device type is rewritten only when the BluetoothDevice reports a
                        // different type that is not 3; the value written is
                        // BluetoothUtils.getDeviceType, and the name is refreshed in the same step
                        // when it changed.
                        if (currentType != newType && newType != 3) {
                            SdmHandler.logger.logf("DeviceListActivity: DeviceList.Update device type[%s]: %d -> %d\n", new Object[]{address, oldType, bluetoothDeviceType});
                            this.deviceEditor.setBaudRate(paired, bluetoothDeviceType);
                            if (dev != null) {
                                this.deviceEditor.setBaudRate(dev, bluetoothDeviceType);
                            }

                            String oldName = paired.getName();
                            if (!name.equals(oldName)) {
                                SdmHandler.logger.logf("DeviceListActivity: DeviceList.Update device name[%s]: %s -> %s\n", new Object[]{address, oldName, name});
                                this.deviceEditor.setNote(paired, name);
                                if (dev != null) {
                                    this.deviceEditor.setNote(dev, name);
                                }
                            }
                        }

                        // Redraws the paired list so the green seen colour and the RSSI of this
                        // row update.
                        this.pairedAdapter.notifyDataSetChanged();
                    } else {
                        // Both classes stay -1 when the device has no BluetoothClass.
                        int deviceClass = -1;
                        int majorClass = -1;
                        if (bt != null) {
                            BluetoothClass btClass = btDevice.getBluetoothClass();
                            majorClass = btClass.getMajorDeviceClass();
                            deviceClass = btClass.getDeviceClass();
                        }

                        int deviceType = BluetoothUtils.getDeviceType(btDevice);
                        // Keyboard class devices are listed as HID
                        if (deviceClass == 1344) {
                            deviceType = 11;
                        }

                        // A new row is added when the address is not yet listed and either Scan
                        // all is checked or the major class is not 1024, the class majorClassName
                        // labels AUDIO_VIDEO. Addresses already listed, and audio/video devices
                        // while Scan all is off, go to the else branch.
                        if (!this.isAlreadyDiscovered(this.discoveredDevices, address, name) && (!this.scanAllCheckBox.isChecked() && majorClass != 1024 || this.scanAllCheckBox.isChecked())) {
                            SdmHandler.logger.logf("DeviceListActivity: Discovered device: (%s)%s DeviceType=%d [device class: %d]\n", new Object[]{name, address, deviceType, deviceClass});
                            // A device rejected by the filter is not listed; addToFilter records
                            // its address for the badge and briefly switches the filter mode.
                            if (!this.passesFilter(name, deviceType)) {
                                SdmHandler.logger.log("DeviceListActivity: --- Filter return ---\n");
                                this.addToFilter(address);
                                return;
                            }

                            SioDevice dev = new SioDevice(btDevice.getName(), btDevice.getAddress(), "", deviceType, -1, true, rssi);
                            this.deviceEditor.setLastSeen(dev, now);
                            this.discoveredDevices.add(dev);
                        } else {
                            // Repeat reports only refresh last-seen time and RSSI of an existing
                            // row, and only when an RSSI came with them; an address with no row
                            // here is left out.
                            if (rssi == -1) {
                                return;
                            }

                            SioDevice dev = (SioDevice) this.discoveredDevices.findByName(address);
                            if (dev == null) {
                                return;
                            }

                            this.deviceEditor.setLastSeen(dev, now);
                            this.deviceEditor.setRetryCount(dev, rssi);
                        }

                        this.discoveredAdapter.notifyDataSetChanged();
                        // The heading shows the new-devices count, e.g. "[3]" after the third row
                        // is added.
                        this.discoveredCountView.setText(String.format("%s [%d]", this.getResources().getString(StringIds.new_devices), this.discoveredDevices.size()));
                    }
                } else {
                    this.unnamedDeviceFound = true;
                    if (name == null) {
                        name = "null";
                    }

                    if (address == null) {
                        address = "null";
                    }

                    SdmHandler.logger.logf("***** DeviceListActivity:found device without Name or Address: Addr:%s  Name:%s  *****\n", new Object[]{address, name});
                }
            }
        }
    }

    private static void onChoiceCancel(DialogInterface dialog, int which) {
        SdmHandler.logger.log("DeviceListActivity: doshowchoice Cancel\n");
    }

    /**
     * Request code 4; onActivityResult reloads the ignore list and rebuilds the paired list when
     * that screen returns.
     */
    private void openIgnoreList() {
        Intent configIntent = new Intent(this, IgnoredDevicesListActivity.class);
        this.startActivityForResult(configIntent, 4);
    }

    /**
     * Each checkbox change goes into filterItems at once, so passesFilter uses it before OK is
     * pressed; OK only prunes the new-devices list.
     */
    private void onFilterItemToggled(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            this.filterItems[which] = true;
        } else if (this.filterItems[which]) {
            this.filterItems[which] = false;
        }

    }

    /**
     * Clicks in this list reach onDeviceItemClick with listType 1.
     */
    private void bindDiscoveredList() {
        ListView discoveredList = (ListView)this.findViewById(ViewResourceIds.new_devices_list);
        discoveredList.setAdapter(this.discoveredAdapter);
        discoveredList.setOnItemClickListener(this.discoveredClickListener);
    }

    private void onFilterActionClick(MenuItem item, View view) {
        this.onOptionsItemSelected(item);
    }

    /**
     * Can be called from any thread; the message is handled on updateHandler's thread.
     */
    private void sendUpdateMessage() {
        Message m = this.updateHandler.obtainMessage();
        this.updateHandler.sendMessage(m);
    }

    /**
     * Bound to the scan button after a configuration change. With state 1 it acts like
     * onScanTapped; with -1 it shows the no-adapter toast, and any other state only sets
     * pendingBluetoothRetry without asking to enable Bluetooth.
     */
    private void onScanButtonClick(View view) {
        int bluetoothState = BluetoothUtils.getBluetoothState(this.getApplicationContext());
        if (bluetoothState == 1) {
            // When idle, the hint animation is triggered before the scan starts.
            if (this.discoveryState == 0) {
                this.startScanThread();
            }

            // scanPending records whether this press stops a running scan, so the following
            // onState winds down; startDefaultDiscovery then flips the scan state.
            this.scanPending = this.discoveryState > 0;
            this.startDefaultDiscovery();
        } else if (bluetoothState == -1) {
            SdmHandler.logger.log("DeviceListActivity:scanButton.unable to get default bluetooth adapter\n");
            ToastHelper.showMessage(this.getApplicationContext(), this.getResources().getString(StringIds.no_bluetooth_adapter), 0);
        } else {
            this.pendingBluetoothRetry = true;
        }
    }

    private void loadIgnoredAddresses() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // Exactly ignore_size entries are read, so ignore_addr_N keys beyond that count are not
        // loaded.
        int size = settings.getInt("ignore_size", 0);
        this.ignoredAddresses.clear();

        for(int i = 0; i < size; ++i) {
            String addr = settings.getString("ignore_addr_" + i, "");
            this.ignoredAddresses.add(addr);
        }

    }

    private void onPairedItemClick(AdapterView parent, View view, int position, long id) {
        this.onDeviceItemClick(parent, view, position, id, 0);
    }

    private void saveIgnoredAddresses() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).edit();
        // The count and entries 0 to size-1 are rewritten; keys from a longer earlier list stay
        // stored, but loadIgnoredAddresses stops at the new count.
        editor.putInt("ignore_size", this.ignoredAddresses.size());

        for(int i = 0; i < this.ignoredAddresses.size(); ++i) {
            editor.remove("ignore_addr_" + i);
            editor.putString("ignore_addr_" + i, (String)this.ignoredAddresses.get(i));
        }

        editor.apply();
    }

    /**
     * Called on pause and before a chosen device is returned; writes the filter switch, the row
     * count, one filter_itemN flag per row and the Scan all checkbox.
     */
    private void saveFilterSettings() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        int itemsCount = this.filterItems.length;
        editor.putBoolean("enable_device_filter", this.filterEnabled);
        editor.putInt("device_filter_count", itemsCount);

        for(int i = 0; i < itemsCount; ++i) {
            editor.putBoolean(String.format("filter_item%d", i), this.filterItems[i]);
        }

        editor.putBoolean("scan_all", this.scanAllCheckBox.isChecked());
        editor.apply();
    }

    private static void onUnpairCancel(String message, DialogInterface dialog, int which) {
        SdmHandler.logger.logf("DeviceListActivity. %s = %B\n", new Object[]{message, false});
    }

    private void requestEnableBluetooth() {
        // Bluetooth is requested only after permissionHelper's check passes; request code 30
        // returns the answer to onActivityResult, and when no activity handles the request a toast
        // is shown.
        if (this.permissionHelper != null && this.permissionHelper.checkPermissions()) {
            try {
                Intent enableBtIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                this.startActivityForResult(enableBtIntent, 30);
            } catch (ActivityNotFoundException e) {
                SdmHandler.logger.logf("unable to enable bluetooth: %s\n", new Object[]{e.toString()});
                ToastHelper.showResMessage(this, StringIds.enable_bluetooth_failed, 0);
            }

        }
    }

    private void confirmUnpair(String message, SioDevice device, int index, DialogInterface dialog, int which) {
        SdmHandler.logger.logf("DeviceListActivity: %s = %B\n", new Object[]{message, true});
        // The address leaves both on-screen lists and the database. A device still bonded in the
        // system returns on the next refreshPairedDevices as a plain bonded row, because that
        // method adds bonded addresses the database lacks.
        String key = device.getKey();
        this.bondedDevices.removeByName(key);
        this.discoveredDevices.removeByName(key);
        this.deviceDatabase.deleteDevice(key);
        this.pairedAdapter.notifyDataSetChanged();
        this.discoveredAdapter.notifyDataSetChanged();
        this.updateCounts();
    }

    private void showMultiChoiceDialog(String title, String[] items) {
        // The checkbox states come from filterItems; OK prunes the new-devices list, Set Default
        // resets filterItems to the default rows, and saving happens later in saveFilterSettings.
        String[] entries = items.clone();
        SdmHandler.logger.logf("DeviceListActivity: doShowMultiChoice has %d records\n", new Object[]{items.length});
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(true);
        String t1_UTF8 = new String(title.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        dialog.setTitle(t1_UTF8);
        DialogInterface.OnMultiChoiceClickListener onChoiceListener = (dialog1, which, isChecked) -> {
            this.onFilterItemToggled(dialog1, which, isChecked);
        };
        dialog.setMultiChoiceItems(entries, this.filterItems, onChoiceListener);
        dialog.setPositiveButton("Ok", (dialog1, which) -> {
            this.onMultiChoiceOk(dialog1, which);
        });
        dialog.setNegativeButton("Set Default", (dialog1, which) -> {
            this.onSetDefaultClick(dialog1, which);
        });
        dialog.setCancelable(true);
        this.choiceDialog = dialog.create();
        this.choiceDialog.show();
    }

    private void updateFilterBadge() {
        if (this.filterCountBadge != null) {
            // The badge shows the number of filtered-out addresses while the filter mode is
            // non-zero and that number is above zero, e.g. 3 after three rejected addresses;
            // filterCountBadge is null until onCreateOptionsMenu runs, and then nothing happens.
            if (this.filterMode != 0 && this.filteredAddresses.size() != 0) {
                this.filterCountBadge.setText(String.valueOf(this.filteredAddresses.size()));
                if (this.filterCountBadge.getVisibility() != View.VISIBLE) {
                    this.filterCountBadge.setVisibility(View.VISIBLE);
                }
            } else if (this.filterCountBadge.getVisibility() != View.GONE) {
                this.filterCountBadge.setVisibility(View.GONE);
            }
        }

    }

    private void showSingleChoiceDialog(String title, String[] items, int checkedItem, SioDevice device) {
        // A stored index n is preselected as row n + 1; a negative index is passed through, so no
        // row is preselected.
        int shownItem = checkedItem >= 0 ? checkedItem + 1 : checkedItem;
        // Seeding bleTypeIndex with the preselected row lets onBleTypeConfirmed tell an untouched
        // dialog from a new choice.
        this.bleTypeIndex = shownItem;
        String[] entries = items.clone();
        SdmHandler.logger.logf("DeviceListActivity: doshowchoice has %d records\n", new Object[]{items.length});
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed without a button, so onBleTypeConfirmed or onChoiceCancel
        // runs.
        dialog.setCancelable(false);
        dialog.setPositiveButton(17039370, (dialog1, which) -> {
            this.onBleTypeConfirmed(checkedItem, dialog1, which);
        });
        dialog.setNegativeButton(17039360, (dialog1, which) -> {
            onChoiceCancel(dialog1, which);
        });

        try {
            String title_UTF8 = new String(title.getBytes(StandardCharsets.UTF_8), "UTF8");
            dialog.setTitle(title_UTF8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        dialog.setSingleChoiceItems(entries, shownItem, (dialog1, which) -> {
            this.onBleTypeSelected(dialog1, which);
        });
        dialog.create().show();
    }

    private void showNoDevicesDialog() {
        ScannerHandler.logger.log("DeviceListActivity.showDialogAlternateDiscovering\n");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("No devices found");
        alertDialogBuilder.setMessage("Confirm the desired Bluetooth device is on and in range.\nTry alternate discovering method: \"Any Bluetooth\".");
        // Enable only ticks Scan all; the running scan continues, and the checkbox takes effect
        // when onState next restarts discovery.
        alertDialogBuilder.setPositiveButton("Enable", (dialog, whichButton) -> {
            this.onAlternateDiscoveryConfirm(dialog, whichButton);
        });
        alertDialogBuilder.setNegativeButton("Close", DeviceListActivity::onCloseClick);
        alertDialogBuilder.show();
    }

    private void showUsbTypeDialog(String title, String[] items, SioDevice device) {
        // The rows are the DeviceModel names; onUsbTypeConfirmed stores items[usbTypeIndex] as the
        // device note.
        String[] entries = items.clone();
        SdmHandler.logger.logf("DeviceListActivity: doshowchoice USB has %d records\n", new Object[]{items.length});
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setPositiveButton(17039370, (dialog1, which) -> {
            this.onUsbTypeConfirmed(device, items, dialog1, which);
        });
        dialog.setNegativeButton(17039360, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SdmHandler.logger.log("DeviceListActivity: USB doshowchoice Cancel\n");
            }
        });
        String title_UTF8 = new String(title.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        dialog.setTitle(title_UTF8);
        // usbTypeIndex is reset to 0 here, matching the preselected row, and then changes only
        // on a selection.
        this.usbTypeIndex = 0;
        dialog.setSingleChoiceItems(entries, 0, (dialog1, which) -> {
            this.onUsbTypeSelected(items, dialog1, which);
        });
        dialog.create().show();
    }

    private void showSystemAppDialog() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Bluetooth System App Next");
        alertDialogBuilder.setMessage("Bluetooth system app will display when OK tapped.\n1) Tap \"Storage\"\n2) Tap \"Clear data\"\nWhen Bluetooth device is showing in wrong mode e.g. shows as HID instead of FAST, this option should fix the issue.");
        // OK opens the system application-details screen for the com.android.bluetooth package.
        alertDialogBuilder.setPositiveButton("OK", (dialogInterface, whichButton) -> this.openAppSettings(dialogInterface, whichButton));
        alertDialogBuilder.setNegativeButton("Cancel", null);
        alertDialogBuilder.create().show();
    }

    /**
     * Shown instead of the direct enable request when sdmHandler reports built-in readers.
     */
    private void showEnableBluetoothDialog() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage("Device has built-in scanner. Do you want to enable Bluetooth to connect another Bluetooth scanner?");
        alertDialogBuilder.setPositiveButton("Enable bluetooth", (dialog, whichButton) -> {
            this.onEnableBluetoothClick(dialog, whichButton);
        });
        alertDialogBuilder.setNegativeButton(17039360, null);
        alertDialogBuilder.create().show();
    }

    private void onUsbTypeConfirmed(SioDevice device, String[] items, DialogInterface dialog, int which) {
        SdmHandler.logger.log("DeviceListActivity: USB doshowchoice OK\n");
        // finishing makes the next onState stop rather than restart the scan.
        this.finishing = true;
        this.saveFilterSettings();
        // The enabled flag and the result extras use selectedDevice, which is the same object
        // passed here as device by onDeviceItemClick through showUsbTypeChoice.
        this.deviceEditor.setEnabled(this.selectedDevice, true);
        // The device keeps its USB name as display name and gets the chosen model name as note
        // before it is added or updated in the database.
        this.deviceEditor.setDisplayName(device, device.getName());
        this.deviceEditor.setNote(device, items[this.usbTypeIndex]);
        String key = device.getKey();
        SioDevice existing = this.deviceDatabase.findDevice(key);
        if (existing == null) {
            this.deviceDatabase.addDevice(device);
        } else {
            this.deviceDatabase.updateDeviceMainValue(device);
        }

        Intent data = new Intent();
        data.putExtra(EXTRA_DEVICE_ADDRESS, this.selectedDevice.getKey());
        data.putExtra(EXTRA_DEVICE_NAME, this.selectedDevice.getName());
        data.putExtra(EXTRA_REASON, this.reason);
        this.setResult(-1, data);
        this.finish();
    }

    private void animateHintText() {
        TextView hintView = (TextView)this.findViewById(ViewResourceIds.filter_hint);
        // The hint text reflects the filter switch at the moment the animation starts.
        if (this.filterEnabled) {
            hintView.setText(StringIds.filter_on_hint);
        } else {
            hintView.setText(StringIds.filter_off_hint);
        }

        // The hint stays hidden until onAnimationStart, so its jump to the start point is not
        // seen.
        hintView.setVisibility(View.INVISIBLE);
        FrameLayout lc_u_parent = (FrameLayout)this.findViewById(ViewResourceIds.lists_frame);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Example: screen 1080x1920, lists frame measured 1080x1500, status bar 60: this value
        // becomes (1920 - 1500 - 60) / 2 = 180 and upperPart 1920 - 1500 - 180 = 240.
        int statusBarHeight = (displaymetrics.heightPixels - lc_u_parent.getMeasuredHeight() - this.getStatusBarHeight()) / 2;
        int upperPart = displaymetrics.heightPixels - lc_u_parent.getMeasuredHeight() - statusBarHeight;
        // Continuing with a 400x100 hint: xShouldBe is 540 - 0 - 200 = 340 and yShouldBe is 960 -
        // 50 + 240 = 1150, a target point on the screen.
        int xShouldBe = displaymetrics.widthPixels / 2 - (displaymetrics.widthPixels - lc_u_parent.getMeasuredWidth()) / 2 - hintView.getMeasuredWidth() / 2;
        int yShouldBe = displaymetrics.heightPixels / 2 - hintView.getMeasuredHeight() / 2 + upperPart;
        int[] xy = new int[2];
        hintView.getLocationOnScreen(xy);
        hintView.getWidth();
        // The offsets are pixel distances from the hint's current on-screen position to that
        // target.
        int offsetXt = xShouldBe - xy[0];
        int offsetYt = yShouldBe - xy[1];
        TranslateAnimation moveLeft = new TranslateAnimation(0, 0.0F, 0, offsetXt, 0, 0.0F, 0, offsetYt);
        TranslateAnimation moveBack = new TranslateAnimation(0, 0.0F, 0, -offsetXt, 0, 0.0F, 0, -offsetYt);
        Animation grow = new ScaleAnimation(0.1F, 1.0F, 0.1F, 1.0F);
        Animation shrink = new ScaleAnimation(1.0F, 0.1F, 1.0F, 0.1F);
        // All four parts belong to one set: move and grow run over the first 700 ms, the reverse
        // move and shrink start at 3000 ms and last 700 ms, so the hint shows for about 3.7 s.
        AnimationSet as = new AnimationSet(true);
        moveLeft.setDuration(700L);
        grow.setDuration(700L);
        moveBack.setStartOffset(3000L);
        shrink.setStartOffset(3000L);
        moveBack.setDuration(700L);
        shrink.setDuration(700L);
        as.addAnimation(moveLeft);
        moveLeft.setFillAfter(true);
        as.addAnimation(grow);
        grow.setFillAfter(true);
        as.addAnimation(moveBack);
        moveBack.setFillAfter(true);
        as.addAnimation(shrink);
        moveBack.setFillAfter(true);
        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                hintView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden again when the set ends.
                hintView.setVisibility(View.INVISIBLE);
            }
        });
        hintView.startAnimation(as);
    }

    private void onDiscoveryFinished(boolean stopDiscovery) {
        SdmHandler.logger.logf("DeviceListActivity: Discovery finished, number of discovery attempts: %d\n", new Object[]{this.discoveryAttempts});
        // Everything tied to one scan is reset: rejected addresses and badge, the stop flag and
        // the seen times, so no row stays green; the rows of both lists are kept.
        this.filteredAddresses.clear();
        this.updateFilterBadge();
        this.scanButton.setText(StringIds.scan);
        this.scanPending = false;
        this.pairedDevices.clear();
        this.pairedAdapter.notifyDataSetChanged();
        this.discoveredAdapter.notifyDataSetChanged();
        this.discoveredCountView.setText(String.format("%s (%d)", this.getResources().getString(StringIds.new_devices), this.discoveredDevices.size()));
        this.progressBar.setVisibility(View.INVISIBLE);
    }

    private void onUsbTypeSelected(String[] items, DialogInterface dialog, int which) {
        SdmHandler.logger.logf("DeviceListActivity: user USB type: %s\n", new Object[]{items[which]});
        // Only the index is stored; nothing is written until OK.
        this.usbTypeIndex = which;
    }

    private void onBleTypeSelected(DialogInterface dialog, int which) {
        SdmHandler.logger.logf("DeviceListActivity: user BLE type: %s\n", new Object[]{DeviceConstants.knownDeviceNames[which]});
        // The dialog row is kept as is; onBleTypeConfirmed maps it back against the preselected
        // row.
        this.bleTypeIndex = which;
    }

    private void onIgnoreLinkClick(View v) {
        this.openIgnoreList();
    }

    private void onBondedItemClick(AdapterView parent, View view, int position, long id) {
        // Bound to the new-devices list, so these clicks carry listType 1.
        this.onDeviceItemClick(parent, view, position, id, 1);
    }

    protected void showUsbTypeChoice(SioDevice device) {
        // Every DeviceModel value is offered in declaration order, so the chosen row is also its
        // index in DeviceModel.values().
        DeviceModel[] n = DeviceModel.values();
        String[] entries = new String[n.length];

        for(int i = 0; i < n.length; ++i) {
            entries[i] = n[i].toString();
        }

        this.showUsbTypeDialog(this.getString(StringIds.select_usb_type), entries, device);
    }

    private void bindPairedList(boolean fillEmptyView) {
        ListView pairedList = (ListView)this.findViewById(ViewResourceIds.paired_devices_list);
        pairedList.setAdapter(this.pairedAdapter);
        pairedList.setOnItemClickListener(this.pairedClickListener);
        // emptyView is added to the list's parent only on the first call; onConfigurationChanged
        // passes false because emptyView stays the child of the first layout, and a view with a
        // parent cannot be added again.
        if (fillEmptyView) {
            ViewGroup vg = (ViewGroup)pairedList.getParent();
            vg.addView(this.emptyView);
            pairedList.setEmptyView(this.emptyView);
        }

        this.registerForContextMenu(pairedList);
    }

    private void startDiscovery(int discoveryType) {
        Log.d("DeviceListActivity", "doDiscovery(): m_iDiscoveryNum" + this.discoveryAttempts + " Type: " + discoveryType);

        this.scanRequested = false;
        // The discovered section is shown on the first call.
        if (this.discoveryAttempts == 0) {
            View statusView = this.findViewById(ViewResourceIds.discovered_section);
            if (statusView != null) {
                statusView.setVisibility(View.VISIBLE);
            }
        }

        // The no-devices timer starts once per activity, on the first scan.
        if (this.firstDiscovery) {
            this.firstDiscovery = false;
            this.startNoDevicesTimer();
        }

        // Counted before the switch, so calls that stop a running scan raise discoveryAttempts.
        if (this.discoveryState == 1) {
            ++this.discoveryAttempts;
        }

        SdmHandler.logger.logf("DeviceListActivity:doDiscovery(type:%d)[Status %d]: %d\n", new Object[]{discoveryType, this.discoveryState, this.discoveryAttempts});
        if (!PermissionHelper.hasScanPermission(this)) {
            SdmHandler.logger.log("DeviceListActivity: No Permissions to discovering FAST devices\n");
        }

        if (this.bluetoothAdapter != null) {
            // The call flips discoveryState: from 0 it starts a scan, from 1 it stops it; without
            // an adapter neither happens and only the progress bar is updated.
            switch(this.discoveryState) {
                case 0:
                    this.pairedDevices.clear();
                    SdmHandler.logger.logf("DeviceListActivity: chBoxScanAll: %B\n", new Object[]{this.scanAllCheckBox.isChecked()});
                    // An explicit positive type from onState is used as given; the default call
                    // picks type 0 with Scan all checked and 3 without.
                    if (discoveryType > 0) {
                        this.sdmHandler.startDiscoverBluetooth(this, discoveryType, this);
                    } else if (this.scanAllCheckBox.isChecked()) {
                        this.sdmHandler.startDiscoverBluetooth(this, 0, this);
                    } else {
                        this.sdmHandler.startDiscoverBluetooth(this, 3, this);
                    }

                    // Only the default call (-1) empties the new-devices list: ArrayAdapter.clear
                    // empties discoveredDevices, its backing list, so the count reads 0. Restarts
                    // with type 1 or 2 from onState keep the rows.
                    if (discoveryType == -1) {
                        this.discoveredAdapter.clear();
                        this.discoveredAdapter.notifyDataSetChanged();
                        this.discoveredCountView.setText(String.format("%s (%d)", this.getResources().getString(StringIds.new_devices), this.discoveredDevices.size()));
                    }

                    this.discoveryState = 1;
                    if (!scanAllCheckBox.isChecked()) {
                        this.setTitle(this.getResources().getString(StringIds.scanning));
                    } else {
                        this.setTitle(this.getResources().getString(StringIds.scanning_all));
                    }

                    this.scanButton.setText(this.getResources().getString(StringIds.stop_scan));
                    this.sdmHandler.onScanStarted();
                    // The one-second refresh timer runs while scanning and is stopped by the stop
                    // branch below.
                    this.startDiscoverTimer();
                    break;
                case 1:
                    this.stopDiscoverTimer();
                    this.discoveryState = 0;
                    this.sdmHandler.stopBtScanner();
                    this.scanButton.setText(this.getResources().getString(StringIds.scan));
            }

            // The new-devices heading is made visible while the adapter or sdmHandler reports a
            // scan in progress.
            if (PermissionHelper.hasScanPermission(this) && (this.bluetoothAdapter.isDiscovering() || this.sdmHandler.isBtScanning())) {
                this.findViewById(ViewResourceIds.new_devices_title).setVisibility(View.VISIBLE);
            }
        }

        // The progress bar follows discoveryState after the flip.
        if (this.discoveryState == 1) {
            this.progressBar.setVisibility(View.VISIBLE);
        } else {
            this.progressBar.setVisibility(View.INVISIBLE);
        }

    }

    private void onMultiChoiceOk(DialogInterface dialog, int which) {
        AlertDialog aDialog = (AlertDialog)dialog;
        // When the dialog's list holds any checked-position entries, the new-devices list is
        // pruned against the updated filter.
        if (aDialog.getListView().getCheckedItemPositions().size() > 0) {
            this.clearFilteredDevices();
        }

    }

    /**
     * Bound to the scan button from onCreate. Unlike onScanButtonClick, any Bluetooth state other
     * than 1 asks to enable Bluetooth and remembers the wish in pendingBluetoothRetry.
     */
    private void onScanTapped(View v) {
        SdmHandler.logger.log("DeviceListActivity: TAP on button_scan\n");
        int bluetoothState = BluetoothUtils.getBluetoothState(this.getApplicationContext());
        if (bluetoothState == 1) {
            if (this.discoveryState == 0) {
                this.startScanThread();
            }

            this.scanPending = this.discoveryState > 0;
            this.startDefaultDiscovery();
        } else {
            this.pendingBluetoothRetry = true;
            this.askToEnableBluetooth();
        }

    }

    private void refreshAdapter(String address, int state) {
        // Redraws the whole paired list; getView re-reads each row's connection state from the
        // database, which is how a broadcast state change reaches the red colour.
        this.pairedAdapter.notifyDataSetChanged();
    }

    private void loadFilterSettings(boolean first) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // The saved switch picks mode 1 or 0, and setFilterMode redraws the menu to match.
        this.filterEnabled = settings.getBoolean("enable_device_filter", false);
        if (this.filterEnabled) {
            this.filterMode = 1;
        } else {
            this.filterMode = 0;
        }

        this.setFilterMode(this.filterMode);

        for(int i = 0; i < this.filterItems.length; ++i) {
            // Default pattern for a never-saved row: rows 0 to 11 and 13 to 18 on, row 12 and rows
            // 19 to 46 off, 18 rows on in all.
            boolean defaultItem = i <= 11 || i >= 13 && i <= 18;
            this.filterItems[i] = settings.getBoolean(String.format("filter_item%d", i), defaultItem);
        }

        // scan_all only goes to scanAllFlag; the checkbox is set from it in onCreate and
        // onConfigurationChanged.
        this.scanAllFlag = settings.getBoolean("scan_all", false);
    }

    /**
     * Labels for BluetoothClass major classes in log lines; an unlisted value logs as "unknown!".
     */
    private String majorClassName(int major) {
        switch(major) {
            case 0:
                return "MISC";
            case 256:
                return "COMPUTER";
            case 512:
                return "PHONE";
            case 768:
                return "NETWORKING";
            case 1024:
                return "AUDIO_VIDEO";
            case 1280:
                return "PERIPHERAL";
            case 1536:
                return "IMAGING";
            case 1792:
                return "WEARABLE";
            case 2048:
                return "TOY";
            case 2304:
                return "HEALTH";
            case 7936:
                return "UNCATEGORIZED";
            default:
                return "unknown!";
        }
    }

    private void initBluetoothState() {
        ListView pairedList = (ListView)this.findViewById(ViewResourceIds.paired_devices_list);
        this.registerForContextMenu(pairedList);
        int bluetoothState = BluetoothUtils.getBluetoothState(this.getApplicationContext());
        // State 0 leads to the enable-Bluetooth request; any other state only refreshes title and
        // section visibility.
        if (bluetoothState == 0) {
            this.askToEnableBluetooth();
        } else {
            this.updateStatusView();
        }

    }

    private void onSetDefaultClick(DialogInterface dialog, int which) {
        this.resetFilterDefaults();
    }

    private void addToFilter(String address) {
        // A new address raises the badge; when no filter task is running, the first such address
        // sets mode 2 and starts a fresh Timer, since a cancelled Timer cannot schedule again.
        // Later addresses in the 1.5 s window only raise the count.
        int index = this.filteredAddresses.indexOf(address);
        boolean mChanged = false;
        if (index == -1) {
            this.filteredAddresses.add(address);
            SdmHandler.logger.logf("DeviceListActivity: Add device to filter(%d): %s\n", new Object[]{this.filteredAddresses.size(), address});
            this.updateFilterBadge();
            mChanged = true;
        }

        if (!this.filterTimerRunning && mChanged) {
            this.setFilterMode(2);
            this.filterTimer = new Timer();
            this.scheduleFilterTask();
        }

    }

    /**
     * Accessors used by the inner timer tasks; getDiscoveredList returns bondedDevices, so the
     * discover timer sorts the paired list.
     */
    static NamedList getPairedList(DeviceListActivity activity) {
        return activity.pairedDevices;
    }

    static NamedList getDiscoveredList(DeviceListActivity activity) {
        return activity.bondedDevices;
    }

    static ArrayAdapter getPairedAdapter(DeviceListActivity activity) {
        return activity.pairedAdapter;
    }

    private void onAlternateDiscoveryConfirm(DialogInterface dialog, int whichButton) {
        ScannerHandler.logger.log("DeviceListActivity.showDialogAlternateDiscovering.True\n");
        this.scanAllCheckBox.setChecked(true);
        dialog.dismiss();
    }

    static ArrayAdapter getDiscoveredAdapter(DeviceListActivity activity) {
        return activity.discoveredAdapter;
    }

    /**
     * Called by ConnectionStateReceiver for each matching broadcast.
     */
    static void onConnectionStateChanged(DeviceListActivity activity, String address, int state) {
        activity.refreshAdapter(address, state);
    }

    /**
     * Request code 3; onActivityResult rebuilds the paired list when this screen returns.
     */
    private void openUnpairScreen() {
        Intent configIntent = new Intent(this, UnpairActivity.class);
        this.startActivityForResult(configIntent, 3);
    }

    static void showNoDevicesDialogFor(DeviceListActivity activity) {
        activity.showNoDevicesDialog();
    }

    private static void onCloseClick(DialogInterface dialog, int whichButton) {
    }

    static void refreshHintFor(DeviceListActivity activity) {
        activity.animateHintText();
    }

    /**
     * The message also goes to CallbackSender with 3000; OK in the local dialog leads to
     * showSystemAppDialog, and the click that led here returns no device.
     */
    private void showHidModeDialog(String deviceName) {
        String s = String.format("%s is in HID (keyboard) mode.\nBluetooth stack on this device may need to be reset, please restart this device.", deviceName);
        CallbackSender.getInstance().showDialog(s, 3000);

        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("HID mode");
        alertDialogBuilder.setMessage(s + "\n\nDo you want to clear Bluetooth cache?");
        alertDialogBuilder.setPositiveButton("OK", (dialogInterface, whichButton) -> this.onHidClearCacheClick(dialogInterface, whichButton));
        alertDialogBuilder.setNegativeButton("Cancel", null);
        androidx.appcompat.app.AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
    }

    private void openAppSettings(DialogInterface dialog, int whichButton) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:com.android.bluetooth"));
        this.startActivity(intent);
    }

    /**
     * The worker thread only sends a message to updateHandler, whose handler runs animateHintText;
     * the scan itself is started by startDiscovery.
     */
    private void startScanThread() {
        Runnable runnable = () -> {
            this.sendUpdateMessage();
        };
        (new Thread(runnable)).start();
    }

    private void askToEnableBluetooth() {
        SdmHandler.logger.log("askToEnableBluetooth\n");
        // The adapter is fetched again; null shows a toast, a disabled adapter leads to a dialog
        // or a direct request, and an enabled one needs nothing.
        this.bluetoothAdapter = BluetoothUtils.getBluetoothAdapter(this);
        if (this.bluetoothAdapter == null) {
            ToastHelper.showResMessage(this, StringIds.bluetooth_not_available, 0);
        } else if (!this.bluetoothAdapter.isEnabled()) {
            if (this.sdmHandler.hasBuiltInReaders()) {
                this.showEnableBluetoothDialog();
            } else {
                this.requestEnableBluetooth();
            }
        }

    }

    private void onHidClearCacheClick(DialogInterface dialog, int whichButton) {
        this.showSystemAppDialog();
    }

    private void startDefaultDiscovery() {
        // -1 is the default call: startDiscovery then empties the new-devices list when starting
        // and picks the scan type from the Scan all checkbox.
        this.startDiscovery(-1);
    }

    private void onEnableBluetoothClick(DialogInterface dialog, int whichButton) {
        this.requestEnableBluetooth();
    }

    void updateFilterIcon() {
        if (this.filterIcon != null) {
            // Mode 0 shows the off icon; modes 1 and 2 both show the on icon.
            if (this.filterMode == 0) {
                this.filterIcon.setImageResource(DrawableIds.ic_filter_off);
            } else {
                this.filterIcon.setImageResource(DrawableIds.ic_filter_on);
            }
        }

    }

    // Maps a detected scanner type to its position in the filter list
    int convertTypeToIndex(int type) {
        int result;
        // Codes from ScannerHandler.detectScannerType map to filter rows; e.g. type 3 goes to row
        // 5, on by default, and type 18 to row 12, off by default. Codes 6 and 7 share row 6.
        switch(type) {
            case 1:
                result = 30;
                break;
            case 2:
                result = 31;
                break;
            case 3:
                result = 5;
                break;
            case 6:
            case 7:
                result = 6;
                break;
            case 8:
                result = 33;
                break;
            case 10:
                result = 34;
                break;
            case 11:
                result = 35;
                break;
            case 12:
                result = 36;
                break;
            case 15:
                result = 29;
                break;
            case 16:
                result = 10;
                break;
            case 17:
                result = 11;
                break;
            case 18:
                result = 12;
                break;
            case 19:
                result = 32;
                break;
            case 20:
                result = 3;
                break;
            case 21:
                result = 4;
                break;
            case 22:
                result = 13;
                break;
            case 23:
                result = 14;
                break;
            case 24:
                result = 17;
                break;
            case 25:
                result = 9;
                break;
            case 26:
                result = 7;
                break;
            case 27:
                result = 8;
                break;
            case 29:
                result = 20;
                break;
            case 30:
                result = 26;
                break;
            case 31:
                result = 21;
                break;
            case 32:
                result = 22;
                break;
            case 33:
                result = 24;
                break;
            case 34:
                result = 15;
                break;
            case 35:
                result = 25;
                break;
            case 37:
                result = 42;
                break;
            case 38:
                result = 18;
                break;
            case 39:
                result = 43;
                break;
            case 40:
                result = 44;
                break;
            case 41:
                result = 45;
                break;
            case 42:
                result = 2;
                break;
            case 100:
                result = 27;
                break;
            case 101:
                result = 28;
                break;
            case 103:
                result = 37;
                break;
            case 105:
                result = 38;
                break;
            case 106:
                result = 39;
                break;
            case 107:
                result = 40;
                break;
            case 108:
                result = 41;
                break;
            // Any unlisted code lands on row 46, the "Show unknown device types" row, so that
            // checkbox decides devices without a known type.
            default:
                result = 46;
                break;
        }

        SdmHandler.logger.logf("DeviceListActivity: ConvertTypeToIndexName %d->%d\n", new Object[]{type, result});
        return result;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Reads the platform dimen by name; 0 is returned when the resource is not found.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    @Override
    public void onDeviceFound(BluetoothDevice device, int rssi) {
        this.onDeviceFound2(device, rssi);
    }

    @Override
    public void onState(int state) {
        // Called when a scan pass ends; discoveryState goes to 0 first so the next startDiscovery
        // call starts a scan rather than stopping one.
        ScannerHandler.logger.logf("DeviceListActivity.onScanBluetoothFinished(mode %d)\n", new Object[]{state});
        this.discoveryState = 0;
        // A chosen device, a destroyed activity or a user stop resets title, button and scan
        // state; otherwise the scan restarts at once.
        if (this.finishing || this.scanPending) {
            if (this.reason == -1) {
                this.setTitle(this.getResources().getString(StringIds.select_device));
            } else {
                this.setTitle(this.title);
            }

            this.scanButton.setText(this.getResources().getString(StringIds.scan));
            this.onDiscoveryFinished(true);
        } else if (this.scanAllCheckBox.isChecked()) {
            // With Scan all checked the passes alternate: type 2 after a pass that ended with
            // state 1, type 1 after any other, and neither restart empties the new-devices list.
            if (state == 1) {
                this.startDiscovery(2);
            } else {
                this.startDiscovery(1);
            }
        } else {
            // Without Scan all the default call restarts scanning, which also empties the
            // new-devices list.
            this.startDefaultDiscovery();
        }

    }

    public void onDeviceItemClick(AdapterView parent, View view, int position, long id, int listType) {
        // A running scan is flipped off first; finishing is not yet set, so if the click ends in a
        // dialog the next onState restarts scanning.
        if (this.bluetoothAdapter != null && this.discoveryState == 1) {
            SdmHandler.logger.log("DeviceListActivity: Stop Discovering.\n");
            this.startDefaultDiscovery();
        }

        SdmHandler.logger.log("DeviceListActivity: Device item click.\n");
        this.selectedDevice = (SioDevice)parent.getItemAtPosition(position);

        Intent data = new Intent();
        // A positive reason returns the clicked row as is, without type updates, database writes
        // or dialogs.
        if (this.reason > 0) {
            SdmHandler.logger.logf("DeviceListActivity: Device onItemClick_custom reason=%d\n", new Object[]{this.reason});
        } else {
            String address = this.selectedDevice.getKey();
            BluetoothDevice btDevice = null;
            int deviceType = this.selectedDevice.getDeviceType();
            // Only rows of type 2, 1 or 11, which the adapter labels BLE, classic and HID, get a
            // BluetoothDevice; its reported type, when positive, becomes the row's connection
            // type.
            if (deviceType == 2 || deviceType == 1 || deviceType == 11) {
                btDevice = BluetoothUtils.getBluetoothAdapter(this).getRemoteDevice(address);
            }

            if (btDevice != null) {
                int btDeviceType = btDevice.getType();
                if (btDeviceType > 0) {
                    SdmHandler.logger.logf("DeviceListActivity: onItemClick_custom. UpdateBluetoth Device Type: %d->%d\n", new Object[]{this.selectedDevice.getLinkState(), btDeviceType});
                    this.deviceEditor.setConnectionType(this.selectedDevice, btDeviceType);
                }
            }

            // A device the database reports active is returned at once, without saving.
            if (this.deviceDatabase.isDeviceActive(address)) {
                ToastHelper.showMessage(this, this.getResources().getString(StringIds.device_active), 0);
                data.putExtra(EXTRA_DEVICE_ADDRESS, this.selectedDevice.getKey());
                data.putExtra(EXTRA_DEVICE_NAME, this.selectedDevice.getName());
                data.putExtra(EXTRA_REASON, this.reason);
                this.setResult(-1, data);
                this.finish();
                return;
            }

            if (this.selectedDevice.getDeviceType() == 4) {
                SdmHandler.logger.log("DeviceListActivity: Device onItemClick_custom USB\n");
                UsbDevice usbDevice = this.selectedDevice.getUsbDevice();
                // From API 29 the USB serial number is read only with USB permission for that
                // device; without it the address stays unchanged.
                if (Build.VERSION.SDK_INT >= 29) {
                    UsbManager manager = (UsbManager)this.getSystemService("usb");
                    if (manager != null && manager.hasPermission(usbDevice)) {
                        this.deviceEditor.setAddress(this.selectedDevice, usbDevice.getSerialNumber());
                    }
                } else {
                    this.deviceEditor.setAddress(this.selectedDevice, usbDevice.getSerialNumber());
                }
            } else {
                int deviceSubClass = -1;
                if (btDevice != null) {
                    BluetoothClass bt = btDevice.getBluetoothClass();
                    if (bt != null) {
                        deviceSubClass = bt.getDeviceClass();
                    }

                    SdmHandler.logger.logf("DeviceListActivity: BluetoothDeviceClass: %d\n", new Object[]{deviceSubClass});
                    // A Bluetooth device of class 1344 is reported as in HID mode and the click
                    // ends with a dialog, except for names matched by the two ScannerHandler
                    // checks.
                    if (deviceSubClass == 1344 && !ScannerHandler.isItag(btDevice.getName()) && !ScannerHandler.isPs101(btDevice.getName())) {
                        ToastHelper.showMessage(this, String.format(this.getString(StringIds.hid_mode_format), btDevice.getName()), 1);
                        this.showHidModeDialog(btDevice.getName());
                        return;
                    }
                }
            }

            // A BLE row from the new-devices list takes its type from its name: a known name
            // raises the status and stores the type as priority, while an unknown one (-1) opens
            // the type dialog and leaves the rest to onBleTypeConfirmed.
            if (this.selectedDevice.getDeviceType() == 2 && listType == 1) {
                int type = this.detectScannerType(this.selectedDevice.getName());
                if (type == -1) {
                    this.showBleTypeChoice(this.selectedDevice);
                    return;
                }

                int newState = this.deviceEditor.getStatus(this.selectedDevice) + 1;
                this.deviceEditor.setState(this.selectedDevice, newState);
                this.deviceDatabase.updateDeviceType(address, newState);
                this.deviceEditor.setPriority(this.selectedDevice, type);
            } else if (this.selectedDevice.getDeviceType() == 4) {
                this.showUsbTypeChoice(this.selectedDevice);
                return;
            }

            // finishing makes the next onState stop rather than restart the scan.
            this.finishing = true;
            SdmHandler.logger.logf("DeviceListActivity: user selected device '%s' with MAC: %s\n", new Object[]{this.selectedDevice.getName(), this.selectedDevice.getKey()});
            this.saveFilterSettings();
            this.deviceEditor.setEnabled(this.selectedDevice, true);
            // A key the database lacks is added; a known key has its main values updated.
            SioDevice dev = this.deviceDatabase.findDevice(address);
            if (dev == null) {
                this.deviceDatabase.addDevice(this.selectedDevice);
            } else {
                this.deviceDatabase.updateDeviceMainValue(this.selectedDevice);
            }
        }

        data.putExtra(EXTRA_DEVICE_ADDRESS, this.selectedDevice.getKey());
        data.putExtra(EXTRA_DEVICE_NAME, this.selectedDevice.getName());
        data.putExtra(EXTRA_REASON, this.reason);
        this.setResult(-1, data);
        this.finish();
    }

    @Override
    public void onDeviceAttached(UsbDevice usbDevice) {
        // describeDevice's text is both the lookup key and the new row's key; a key already in the
        // paired list is only logged.
        String findName = UsbDeviceUtils.describeDevice(usbDevice);
        SioDevice devPaired = (SioDevice)this.bondedDevices.findByName(findName);
        if (devPaired != null) {
            SdmHandler.logger.logf("USB Device already in paired list: (%s)\n", new Object[]{usbDevice.getDeviceName()});
        } else if (usbDevice != null) {
            String deviceName = UsbDeviceUtils.getDeviceName(usbDevice);
            Object[] objs = {deviceName};
            SdmHandler.logger.logf("Add USB device to new device list: (%s)\n", objs);
            String serial = "";
            if (Build.VERSION.SDK_INT >= 29) {
                UsbManager manager = (UsbManager)this.getSystemService("usb");
                if (manager != null && manager.hasPermission(usbDevice)) {
                    serial = usbDevice.getSerialNumber();
                }
            } else {
                serial = usbDevice.getSerialNumber();
            }

            // On the one device model checked here, the scanner sdmHandler reports as built in is
            // left out of the list.
            if (Build.MODEL.contains("Nomad 5") && this.sdmHandler.isBuiltInScanner(findName)) {
                objs = new Object[]{deviceName + "\n" + deviceName};
                SdmHandler.logger.logf("***** Found device %s. return *****\n", objs);
            } else {
                // USB rows use type 4 and keep the UsbDevice, which onDeviceItemClick reads for
                // the serial number.
                SioDevice dev = new SioDevice(deviceName, findName, serial, 4, -1, true, -1);
                dev.setUsbDevice(usbDevice);
                this.discoveredDevices.add(dev);
                this.discoveredAdapter.notifyDataSetChanged();
                this.discoveredCountView.setText(String.format("%s (%d)", this.getResources().getString(StringIds.new_devices), this.discoveredDevices.size()));
                // A database record whose stored message differs from the current USB name gets
                // that name as display name.
                SioDevice sioDevice = this.deviceDatabase.findDevice(findName);
                if (sioDevice != null) {
                    String oldName = sioDevice.getMessage();
                    if (!oldName.equals(deviceName)) {
                        SdmHandler.logger.logf("DeviceList.Update device UsbName[%s]:\nold:%s\nnew:%s \n", new Object[]{findName, oldName, deviceName});
                        this.deviceEditor.setDisplayName(sioDevice, deviceName);
                    }
                }

            }
        }
    }

    /**
     * Same pattern as loadFilterSettings' defaults; it neither saves nor prunes the new-devices
     * list.
     */
    void resetFilterDefaults() {
        SdmHandler.logger.log("setDefaultFilterItems\n");

        for(int i = 0; i < this.filterItems.length; ++i) {
            boolean defaultItem = i <= 11 || i >= 13 && i <= 18;
            this.filterItems[i] = defaultItem;
        }

    }

    @Override
    public void onPermissionsGranted() {
        SdmHandler.logger.log("DeviceListActivity: CheckPermissionsBluetooth.BluetoothPermissionsGranted\n");
        // With Bluetooth in state 1 the paired list is rebuilt and a scan starts; otherwise the
        // scan waits for the enable request.
        if (BluetoothUtils.getBluetoothState(this.getApplicationContext()) == 1) {
            this.refreshPairedDevices();
            this.startDefaultDiscovery();
        } else {
            this.pendingBluetoothRetry = true;
        }

    }

    protected void showBleTypeChoice(SioDevice device) {
        // The stored connection type becomes the preselected index, and the names are copied into
        // a new array for the dialog.
        int index = device.getConnectionType();
        String[] items = new String[DeviceConstants.knownDeviceNames.length];
        System.arraycopy(DeviceConstants.knownDeviceNames, 0, items, 0, DeviceConstants.knownDeviceNames.length);
        this.showSingleChoiceDialog(this.getString(StringIds.select_ble_type), items, index, device);
    }

    boolean isAlreadyDiscovered(ArrayList devices, String address, String deviceName) {
        SdmHandler.logger.logf("isDeviceDiscovered. strMAC:%s Name:%s\n", new Object[]{address, deviceName});
        // A null or empty address and a null list count as not found, and so does any exception
        // while walking the list.
        if (address == null || address.length() < 1) {
            return false;
        } else if (devices == null) {
            return false;
        } else {
            try {
                for(int i = 0; i < devices.size(); ++i) {
                    // Matching is by exact key; on a match a nameless entry also takes the
                    // reported name.
                    if (((SioDevice)devices.get(i)).getKey().contentEquals(address)) {
                        if (deviceName != null && deviceName.length() != 0) {
                            String name = ((SioDevice)devices.get(i)).getName();
                            if (name == null || name.length() == 0) {
                                SdmHandler.logger.logf("isDeviceDiscovered. Update device name:%s\n", new Object[]{deviceName});
                                SioDevice device = (SioDevice)devices.get(i);
                                this.deviceEditor.setNote(device, deviceName);
                                devices.set(i, device);
                            }
                        }

                        return true;
                    }
                }
            } catch (Exception e) {
                SdmHandler.logger.logf("isDeviceDiscovered. Exception:%s\n", new Object[]{e.getMessage()});
                return false;
            }

            return false;
        }
    }

    void clearFilteredDevices() {
        if (this.discoveredDevices.size() > 0) {
            // Walking from the end keeps unchecked entries in place when index i is removed; with
            // 3 rows, removing row 2 leaves rows 0 and 1 where they were.
            for(int i = this.discoveredDevices.size() - 1; i >= 0; --i) {
                String name = ((SioDevice)this.discoveredDevices.get(i)).getName();
                if (!this.passesFilter(name, ((SioDevice)this.discoveredDevices.get(i)).getDeviceType())) {
                    SdmHandler.logger.logf("DeviceListActivity: ClearFilterDevice.Remove:%s\n", new Object[]{name});
                    this.discoveredDevices.remove(i);
                }
            }
        }

        this.discoveredAdapter.notifyDataSetChanged();
        this.discoveredCountView.setText(String.format("%s (%d)", this.getResources().getString(StringIds.new_devices), this.discoveredDevices.size()));
    }

    void setFilterMode(int mode) {
        this.filterMode = mode;
        // invalidateOptionsMenu makes onCreateOptionsMenu run again, which refreshes the icon and
        // badge for the new mode.
        this.invalidateOptionsMenu();
    }

    boolean passesFilter(String name, int deviceType) {
        // With the filter off every device passes.
        if (this.filterEnabled) {
            boolean prefilterHit = false;
            int type = -1;
            int detectedType = -1;
            // For BLE devices the name checks pick a filter row directly; the first match wins, so
            // their order matters.
            if (deviceType == 2) {
                if (ScannerHandler.isSuhOrBul(name)) {
                    type = 0;
                    prefilterHit = true;
                } else if (ScannerHandler.isSnfOrBbn(name)) {
                    type = 1;
                    prefilterHit = true;
                } else if (ScannerHandler.isUsl(name)) {
                    type = 2;
                    prefilterHit = true;
                } else if (ScannerHandler.isRs4(name)) {
                    type = 14;
                    prefilterHit = true;
                } else if (ScannerHandler.isRs3(name)) {
                    type = 15;
                    prefilterHit = true;
                } else if (ScannerHandler.isEua(name)) {
                    type = 17;
                    prefilterHit = true;
                } else if (ScannerHandler.isEub4(name)) {
                    type = 18;
                    prefilterHit = true;
                } else if (!ScannerHandler.isDb9(name) && !ScannerHandler.isBlueSnapRts(name) && !ScannerHandler.isUltraRsa(name)) {
                    if (ScannerHandler.isNf2(name)) {
                        type = 21;
                        prefilterHit = true;
                    } else if (ScannerHandler.isDx1(name)) {
                        type = 22;
                        prefilterHit = true;
                    } else if (ScannerHandler.isUltraRsa(name)) {
                        type = 23;
                        prefilterHit = true;
                    } else if (ScannerHandler.isBlueSnapRts(name)) {
                        type = 24;
                        prefilterHit = true;
                    } else if (ScannerHandler.isItag(name)) {
                        type = 25;
                        prefilterHit = true;
                    } else if (ScannerHandler.isU5106(name)) {
                        type = 37;
                        prefilterHit = true;
                    } else if (ScannerHandler.isU5109(name)) {
                        type = 38;
                        prefilterHit = true;
                    } else if (ScannerHandler.isRu5000(name)) {
                        type = 39;
                        prefilterHit = true;
                    } else if (ScannerHandler.isU5102(name)) {
                        type = 40;
                        prefilterHit = true;
                    } else if (ScannerHandler.isU5202(name)) {
                        type = 41;
                        prefilterHit = true;
                    } else if (ScannerHandler.isNf4(name)) {
                        type = 42;
                        prefilterHit = true;
                    } else if (ScannerHandler.isEziWeigh(name)) {
                        type = 43;
                        prefilterHit = true;
                    }
                } else {
                    type = 19;
                    prefilterHit = true;
                }
            } else if (deviceType == 1 && ScannerHandler.isIdChampRs3(name)) {
                type = 16;
                prefilterHit = true;
            }

            // Without a direct match the name is detected and mapped through convertTypeToIndex; a
            // detected 18 becomes row 12, off by default, so such a device is rejected until that
            // row is ticked.
            if (!prefilterHit) {
                detectedType = ScannerHandler.detectScannerType(name, deviceType == 2);
                type = this.convertTypeToIndex(detectedType);
            }

            boolean result = false;
            // A row outside filterItems rejects the device.
            if (type >= 0 && type < this.filterItems.length) {
                result = this.filterItems[type];
            }

            SdmHandler.logger.logf("DeviceListActivity: CheckDeviceFilter.[%s] detectScannerType:%d ListType:%d result:%B\n", new Object[]{name, detectedType, type, result});
            return result;
        } else {
            return true;
        }
    }

    void initScannerNames() {
        // The order here fixes the row numbers used by passesFilter and convertTypeToIndex; the
        // array holds 47 labels and the last row covers unknown types.
        this.scannerNames[0] = DeviceConstants.knownDeviceNames[0];
        this.scannerNames[1] = DeviceConstants.knownDeviceNames[1];
        this.scannerNames[2] = DeviceConstants.knownDeviceNames[2];
        this.scannerNames[3] = "Scanfob\u00ae qid (aka qID-mini)";
        this.scannerNames[4] = "Scanfob\u00ae 2006-LE";
        this.scannerNames[5] = "Scanfob\u00ae 2006-SPP";
        this.scannerNames[6] = "Scanfob\u00ae BB2 HF/Ni/UHF/Ui";
        this.scannerNames[7] = "Scanfob\u00ae 4000i";
        this.scannerNames[8] = "Scanfob\u00ae 2002i";
        this.scannerNames[9] = "Scanfob\u00ae CS3070";
        this.scannerNames[10] = "Scanfob\u00ae 3002i (OPN-3002i)";
        this.scannerNames[11] = "idChamp\u00ae 1128";
        this.scannerNames[12] = "idChamp\u00ae 1153";
        this.scannerNames[13] = "idChamp\u00ae 1862";
        this.scannerNames[14] = DeviceConstants.knownDeviceNames[7];
        this.scannerNames[15] = DeviceConstants.knownDeviceNames[3];
        this.scannerNames[16] = "idChamp\u00ae RS3 SPP";
        this.scannerNames[17] = DeviceConstants.knownDeviceNames[6];
        this.scannerNames[18] = DeviceConstants.knownDeviceNames[16];
        this.scannerNames[19] = DeviceConstants.knownDeviceNames[4] + " or RTS or RSA";
        this.scannerNames[20] = "Leica DISTO";
        this.scannerNames[21] = "idChamp\u00ae NF2 BLE";
        this.scannerNames[22] = "idChamp\u00ae DX1";
        this.scannerNames[23] = "idChamp\u00ae Ultra-RSA";
        this.scannerNames[24] = "BlueSnap BLE RTS";
        this.scannerNames[25] = "iTag beacon";
        this.scannerNames[26] = "BlueSnap GPS";
        this.scannerNames[27] = "WiSnap bridge";
        this.scannerNames[28] = "Remote BlueSnap bridge";
        this.scannerNames[29] = "CHS7";
        this.scannerNames[30] = "KDC200/KDC300";
        this.scannerNames[31] = "Contoso";
        this.scannerNames[32] = "vWand";
        this.scannerNames[33] = "IP30";
        this.scannerNames[34] = "Digiweigh DWP 101";
        this.scannerNames[35] = "Digiweigh DWP 102";
        this.scannerNames[36] = "Prime Scales PS-IN101";
        this.scannerNames[37] = "idChamp\u00ae IDC-U5106";
        this.scannerNames[38] = "idChamp\u00ae IDC-U5109";
        this.scannerNames[39] = "idChamp\u00ae IDC-U5000";
        this.scannerNames[40] = "idChamp\u00ae IDC-U5102";
        this.scannerNames[41] = "idChamp\u00ae IDC-U5202";
        this.scannerNames[42] = "idChamp\u00ae NF4";
        this.scannerNames[43] = "EziWeight Scales";
        this.scannerNames[44] = "PosiTector";
        this.scannerNames[45] = "Scanfob\u00ae PX-20";
        this.scannerNames[46] = "Show unknown device types";
    }

    @Override
    public void onDeviceDetached(UsbDevice device) {
    }

    @Override
    public void onMessage(String message) {
    }

    // Returns the BLE type index for a device name, or -1 when it is not recognised
    public int detectScannerType(String name) {
        // Null or empty names return -1, which makes onDeviceItemClick ask for the type.
        if (name != null && name.length() > 0) {
            int codeIndex = -1;
            // codeIndex is the first entry of deviceShortCodes the name starts with, or -1 when
            // none matches.
            for(int j = 0; j < DeviceConstants.deviceShortCodes.length; ++j) {
                if (name.startsWith(DeviceConstants.deviceShortCodes[j])) {
                    codeIndex = j;
                    break;
                }
            }

            // Fixed prefixes override codeIndex; e.g. a name starting with BUL gives 1.
            int type = 0;
            if (name.startsWith("OPN2006")) {
                type = 5;
            } else if (name.startsWith("1862ULE") || name.startsWith("idChamp-1862") || name.startsWith("idC-1862")) {
                type = 8;
            } else if (name.startsWith("EUB")) {
                type = 16;
            } else if (name.startsWith("WiEx") || name.startsWith("PosiTector")) {
                type = 20;
            } else if (name.indexOf("BUL") == 0) {
                type = 1;
            } else if (name.indexOf("BBN") != 0 && name.indexOf("Radar") != 0) {
                type = codeIndex;
            }

            // A USL or IU2- prefix gives 2 whatever was chosen above.
            if (name.startsWith("USL") || name.startsWith("IU2-")) {
                return 2;
            }

            return type;
        } else {
            return -1;
        }
    }

    protected void showFilterDialog() {
        // The dialog rows are scannerNames, checked from filterItems.
        this.showMultiChoiceDialog(this.getString(StringIds.device_filter), this.scannerNames);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 157157 behave the same: scan when Bluetooth is in state 1, otherwise
        // remember the wish.
        switch(requestCode) {
            case 1:
                SdmHandler.logger.log("DeviceListActivity: onActivityResult.PERMISSION_REQUEST_CODE\n");
                if (BluetoothUtils.getBluetoothState(this.getApplicationContext()) == 1) {
                    this.startDefaultDiscovery();
                } else {
                    this.pendingBluetoothRetry = true;
                }
                break;
            case 3:
                SdmHandler.logger.log("DeviceListActivity.onActivityResult.UNPAIR_REQUEST_CODE\n");
                this.refreshPairedDevices();
                break;
            // After the ignore list screen, the stored list is reloaded before the paired list is
            // rebuilt, since the rebuild removes ignored addresses.
            case 4:
                SdmHandler.logger.log("DeviceListActivity.onActivityResult.IGNORE_REQUEST_CODE\n");
                this.loadIgnoredAddresses();
                this.refreshPairedDevices();
                break;
            // After a successful enable, the adapter is fetched again, the paired list rebuilt and
            // a remembered scan started.
            case 30:
                if (resultCode == -1) {
                    SdmHandler.logger.log("DeviceListActivity.REQUEST_ENABLE_BT\n");
                    this.bluetoothAdapter = BluetoothUtils.getBluetoothAdapter(this);
                    this.initBluetoothState();
                    this.refreshPairedDevices();
                    if (this.pendingBluetoothRetry) {
                        if (this.discoveryState == 0) {
                            this.startScanThread();
                        }

                        this.startDefaultDiscovery();
                    }
                }
                break;
            case 157157:
                if (SdmHandler.logger != null) {
                    SdmHandler.logger.log("DeviceListActivity: onActivityResult.CheckPermissionsBluetooth.PERMISSION_REQUEST_CODE\n");
                }

                if (BluetoothUtils.getBluetoothState(this.getApplicationContext()) == 1) {
                    this.startDefaultDiscovery();
                } else {
                    this.pendingBluetoothRetry = true;
                }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Button text, title and the Scan all state are captured before the new layout replaces
        // the views.
        String curBtStatus = this.scanButton.getText().toString();
        String curTitle = (String) this.getTitle();
        this.scanAllFlag = this.scanAllCheckBox.isChecked();
        // The new layout brings new views, so each view field used later is fetched again below.
        this.setContentView(LayoutIds.activity_device_list);
        this.setupToolbar();
        this.bindPairedList(false);
        this.bindDiscoveredList();
        this.scanButton = (Button)this.findViewById(ViewResourceIds.button_scan);
        this.scanButton.setText(curBtStatus);
        // The new scan button uses onScanButtonClick rather than onScanTapped.
        this.scanButton.setOnClickListener((view) -> onScanButtonClick(view));
        this.scanAllCheckBox = (CheckBox)this.findViewById(ViewResourceIds.checkbox_scan_all);
        this.scanAllCheckBox.setChecked(this.scanAllFlag);
        this.initBluetoothState();
        this.ignoredCountView = (TextView)this.findViewById(ViewResourceIds.ignored_devices_title);
        this.ignoredCountView.setOnClickListener((view) -> onIgnoreLinkClick(view));
        this.pairedCountView = (TextView)this.findViewById(ViewResourceIds.paired_devices_title);
        this.discoveredCountView = (TextView)this.findViewById(ViewResourceIds.new_devices_title);
        this.updateCounts();
        // discoveryAttempts starts at 0 and only grows, so the section is shown on every
        // configuration change.
        if (this.discoveryAttempts >= 0) {
            View statusView = this.findViewById(ViewResourceIds.discovered_section);
            if (statusView != null) {
                statusView.setVisibility(View.VISIBLE);
            }
        }

        this.setTitle(curTitle);
        this.invalidateOptionsMenu();
        if (this.discoveryState == 1) {
            this.progressBar.setVisibility(View.VISIBLE);
        } else {
            this.progressBar.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem aItem) {
        AdapterView.AdapterContextMenuInfo info = null;
        info = (AdapterView.AdapterContextMenuInfo)aItem.getMenuInfo();
        int id = aItem.getItemId();
        if (id == ViewResourceIds.menu_unpair) {
            // The unpair dialog opens here and the counts are updated at once; confirmUnpair
            // updates them again after removal.
            this.showDeviceOptions(info.position);
            this.updateCounts();
        } else if (id == ViewResourceIds.menu_ignore) {
            // Ignoring saves the address and rebuilds the paired list, which removes the row and
            // updates the counts.
            String bdAddr = ((SioDevice)this.pairedAdapter.getItem(info.position)).getKey();
            this.ignoredAddresses.add(bdAddr);
            this.saveIgnoredAddresses();
            this.refreshPairedDevices();
        } else if (id == ViewResourceIds.menu_ignored_list) {
            this.openIgnoreList();
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdmHandler.logger.log("DeviceListActivity: onCreate1\n");
        this.setContentView(LayoutIds.activity_device_list);
        Intent launchingIntent = this.getIntent();
        // A missing reason gives -1, the no-reason value used by updateStatusView,
        // onDeviceItemClick and onDestroy.
        this.reason = launchingIntent.getIntExtra(EXTRA_REASON, -1);
        this.remoteAddress = launchingIntent.getStringExtra(EXTRA_BLUESNAP_REMOTE_ADDRESS);
        this.title = launchingIntent.getStringExtra(EXTRA_TITLE);
        if (this.title == null || this.title.length() == 0) {
            this.title = this.getResources().getString(StringIds.select_device);
        }

        if (this.remoteAddress == null) {
            this.remoteAddress = "";
        }

        SdmHandler.logger.logf("DeviceListActivity: Intent: iReason=%d sTitle=%s BlueSnapRemoteAddr=%s\n", new Object[]{this.reason, this.title, this.remoteAddress});
        this.setupToolbar();
        // The order matters: filterItems is sized from scannerNames before loadFilterSettings
        // fills it.
        this.deviceEditor = DeviceService.getInstance();
        this.filteredAddresses = new ArrayList<>();
        this.initScannerNames();
        this.filterItems = new boolean[this.scannerNames.length];
        this.loadFilterSettings(true);
        this.deviceDatabase = SerialDeviceManager.getInstance();
        this.sdmHandler = DeviceManagerHolder.getInstance();
        this.sdmHandler.init(this);
        // The adapter is fetched only for models BluetoothUtils supports; otherwise it stays null
        // and the no-adapter toast below is shown.
        if (this.bluetoothAdapter == null && BluetoothUtils.isSupportedModel()) {
            this.bluetoothAdapter = BluetoothUtils.getBluetoothAdapter(this);
        }

        if (!this.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            SdmHandler.logger.logf("DeviceListActivity: Toast: %s\n", new Object[]{this.getResources().getString(StringIds.ble_not_supported)});
            ToastHelper.showMessage(this.getApplicationContext(), this.getResources().getString(StringIds.ble_not_supported), 0);
        }

        launchingIntent.putExtra(EXTRA_REASON, this.reason);
        // Result 0 stands if the user leaves without choosing; each choice path replaces it with
        // -1 and extras.
        this.setResult(0);
        if (this.bluetoothAdapter == null) {
            SdmHandler.logger.log("DeviceListActivity: unable to get default bluetooth adapter\n");
            ToastHelper.showMessage(this.getApplicationContext(), this.getResources().getString(StringIds.no_bluetooth_adapter), 0);
        }

        this.emptyView = new TextView(this);
        this.emptyView.setGravity(17);
        this.emptyView.setVisibility(View.GONE);
        this.pairedCountView = (TextView)this.findViewById(ViewResourceIds.paired_devices_title);
        this.discoveredCountView = (TextView)this.findViewById(ViewResourceIds.new_devices_title);
        this.ignoredCountView = (TextView)this.findViewById(ViewResourceIds.ignored_devices_title);
        this.ignoredCountView.setOnClickListener((view) -> this.onIgnoreListButtonClick(view));
        // The ignore list must be loaded before refreshPairedDevices, which removes ignored
        // addresses and reads its size for the counts.
        this.ignoredAddresses = new ArrayList<>();
        this.loadIgnoredAddresses();
        View v = this.findViewById(ViewResourceIds.paired_devices_list);
        this.permissionHelper = new PermissionHelper(this, v, this);
        boolean permStatus = this.permissionHelper.checkPermissions();
        // Without permissions nothing is loaded here; onPermissionsGranted rebuilds the list and
        // starts scanning once they are granted.
        if (permStatus) {
            this.initBluetoothState();
            this.refreshPairedDevices();
        }

        // Both adapters are backed by the same lists the scan code edits, so notifyDataSetChanged
        // is enough to show changes; listType 0 marks the paired list and 1 the new list.
        this.pairedAdapter = new DeviceListActivity.DeviceListAdapter(this, this.bondedDevices, 0);
        this.discoveredAdapter = new DeviceListActivity.DeviceListAdapter(this, this.discoveredDevices, 1);
        this.deviceDatabase.setObservedDevices(this.bondedDevices);
        this.bindPairedList(true);
        this.bindDiscoveredList();
        // Connection-state broadcasts arrive through LocalBroadcastManager and are unregistered in
        // onDestroy.
        this.discoveryFilter = new IntentFilter("com.garrobex.serialdevicemanager.action.SDM_MESSAGE_CONNECTION_STATE");
        this.connectionReceiver = new ConnectionStateReceiver();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(this.connectionReceiver, this.discoveryFilter);
        this.scanButton = (Button)this.findViewById(ViewResourceIds.button_scan);
        this.scanButton.setOnClickListener((view) -> this.onScanTapped(view));
        this.scanAllCheckBox = (CheckBox)this.findViewById(ViewResourceIds.checkbox_scan_all);
        this.scanAllCheckBox.setChecked(this.scanAllFlag);
        BluetoothUtils.locationDialogShown = false;
        BluetoothUtils.checkLocationEnabled(this, true);
        // The first scan starts only when permissions were already granted and Bluetooth is in
        // state 1.
        if (permStatus) {
            if (BluetoothUtils.getBluetoothState(this.getApplicationContext()) == 1) {
                this.startDefaultDiscovery();
            } else {
                this.pendingBluetoothRetry = true;
            }
        }

        CallbackSender.getInstance().sendShowActivity(2, 1);
        SdmHandler.logger.log("DeviceListActivity: onCreate2\n");
    }

    @Override
    public void onCreateContextMenu(ContextMenu aMenu, View aView, ContextMenu.ContextMenuInfo aMenuInfo) {
        // Only devices known to the database get menu entries; a bonded device the database lacks
        // gets none.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)aMenuInfo;
        ((SioDevice)this.pairedAdapter.getItem(info.position)).getName();
        String bdAddr = ((SioDevice)this.pairedAdapter.getItem(info.position)).getKey();
        SioDevice dev = this.deviceDatabase.findDevice(bdAddr);
        if (dev != null) {
            MenuInflater inflater = this.getMenuInflater();
            inflater.inflate(MenuIds.device_context, aMenu);
            aMenu.setHeaderTitle(((SioDevice)this.pairedAdapter.getItem(info.position)).getName());
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu aMenu) {
        MenuInflater inflater = this.getMenuInflater();
        // Runs again on each invalidateOptionsMenu, so the badge and icon references are refreshed
        // each time.
        inflater.inflate(MenuIds.device_list, aMenu);
        MenuItem item = aMenu.findItem(ViewResourceIds.action_filter);
        View actionView = item.getActionView();
        this.filterCountBadge = (TextView)actionView.findViewById(ViewResourceIds.filter_badge);
        this.filterIcon = (ImageView)actionView.findViewById(ViewResourceIds.filter_icon);
        this.updateFilterIcon();
        this.updateFilterBadge();
        // A menu item with its own action view does not deliver clicks to onOptionsItemSelected,
        // so the view forwards them.
        actionView.setOnClickListener((view) -> this.onFilterActionClick(item, view));
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.finishing = true;
        String address = "";
        String name = "";
        if (this.selectedDevice != null) {
            address = this.selectedDevice.getKey();
            name = this.selectedDevice.getName();
        }

        int reason = this.reason;
        // With a reason of zero or more the choice is reported even when nothing was chosen, with
        // empty address and name.
        if (reason >= 0) {
            SdmHandler.logger.logf("DeviceListActivity: onDestroy. reason=%d address=%s name=%s\n", new Object[]{reason, address, name});
            CallbackSender.getInstance().sendSelectedDevice(address, name, this.reason);
        }

        SdmHandler.logger.log("DeviceListActivity: onDestroy1\n");
        ListView pairedList = (ListView)this.findViewById(ViewResourceIds.paired_devices_list);
        this.unregisterForContextMenu(pairedList);
        // The scanner, all three timers and the receiver are stopped so no callback reaches the
        // destroyed screen.
        if (this.sdmHandler != null) {
            this.sdmHandler.stopBtScanner();
        }

        this.cancelPendingTask();
        this.stopNoDevicesTimer();
        this.stopDiscoverTimer();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(this.connectionReceiver);
        CallbackSender.getInstance().sendShowActivity(2, 0);
        SdmHandler.logger.log("DeviceListActivity: onDestroy2\n");
    }

    @Override
    public boolean onItemLongClick(AdapterView aAdapter, View aView, int aPosition, long aId) {
        return this.showDeviceOptions(aPosition);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // This menu id finishes the activity without a chosen device.
        if (id == 16908332) {
            this.finish();
            return true;
        } else if (id == ViewResourceIds.action_filter) {
            // Turning the filter on opens the row dialog; turning it off only changes the mode.
            this.filterEnabled = !this.filterEnabled;
            this.setFilterMode(this.filterEnabled ? 1 : 0);
            if (this.filterEnabled) {
                this.showFilterDialog();
            }

            this.updateFilterBadge();
            this.invalidateOptionsMenu();
            return true;
        } else if (id == ViewResourceIds.unpair_devices) {
            SdmHandler.logger.log("DeviceListActivity: unpair_devices\n");
            this.openUnpairScreen();
            return true;
        } else if (id == ViewResourceIds.open_bluetooth_info) {
            SdmHandler.logger.log("DeviceListActivity: open_bluetooth_info\n");
            this.showSystemAppDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        SdmHandler.logger.log("DeviceListActivity: onPause\n");
        // The filter settings are saved here and reloaded in onResume.
        this.saveFilterSettings();
        // The filter task and timer stop; onResume's loadFilterSettings resets filterMode, so a
        // mode 2 cut short here does not last.
        this.cancelPendingTask();
        if (this.filterTimer != null) {
            this.filterTimer.cancel();
            this.filterTimer.purge();
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // permissionHelper sees the result first; the base class gets it afterwards.
        this.permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        SdmHandler.logger.log("DeviceListActivity: onResume\n");
        this.loadFilterSettings(false);
        super.onResume();
    }

    boolean showDeviceOptions(int aPosition) {
        // A position outside the paired list returns false, leaving the long click unhandled.
        if (aPosition < this.bondedDevices.size()) {
            SioDevice dev = (SioDevice)this.bondedDevices.get(aPosition);
            String key = dev.getKey();
            String name = dev.getName();
            SioDevice infoDev = this.deviceDatabase.findDevice(key);
            // Devices in connection state 3 or 2 are reported busy and cannot be removed.
            if (infoDev != null && (infoDev.getConnectionState() == 3 || infoDev.getConnectionState() == 2)) {
                ToastHelper.showResMessage(this, StringIds.device_busy, 1);
                return true;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(StringIds.unpair_title);
                String message = String.format(this.getString(StringIds.unpair_message), name, key);
                builder.setMessage(message);
                builder.setPositiveButton(17039370, (dialog, whichButton) -> {
                    this.confirmUnpair(message, dev, aPosition, dialog, whichButton);
                });
                builder.setNegativeButton(android.R.string.no, (dialog, whichButton) -> {
                    onUnpairCancel(message, dialog, whichButton);
                });
                builder.show();
                return true;
            }
        } else {
            return false;
        }
    }

    protected void startDiscoverTimer() {
        ScannerHandler.logger.log("DeviceListActivity.startDiscoverTimer\n");
        // Any previous timer is stopped first, so only one runs. From 1 s on, each second on the
        // UI thread, bondedDevices is re-sorted and both lists redrawn, which also lets the green
        // seen colour fade after 5 or 7 s.
        this.stopDiscoverTimer();
        this.discoverTask = new TimerTask() {
            private void refreshLists() {
                Collections.sort(DeviceListActivity.getDiscoveredList(DeviceListActivity.this), DeviceListActivity.this.deviceComparator);
                DeviceListActivity.getPairedAdapter(DeviceListActivity.this).notifyDataSetChanged();
                DeviceListActivity.getDiscoveredAdapter(DeviceListActivity.this).notifyDataSetChanged();
            }

            @Override
            public void run() {
                DeviceListActivity.this.runOnUiThread(() -> {
                    this.refreshLists();
                });
            }
        };
        this.discoverTimer = new Timer();
        this.discoverTimer.scheduleAtFixedRate(this.discoverTask, 1000L, 1000L);
    }

    void setupToolbar() {
        Toolbar toolbar = (Toolbar)this.findViewById(ViewResourceIds.toolbar);
        this.setSupportActionBar(toolbar);
        // progressBar is fetched here, so it follows each new layout; requireNonNull throws when
        // the activity has no action bar.
        toolbar.setCollapsible(true);
        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_back);
        this.progressBar = (ProgressBar)this.findViewById(ViewResourceIds.progress_bar);
    }

    protected void startNoDevicesTimer() {
        // A timer already running is kept.
        if (this.noDevicesTimer == null) {
            ScannerHandler.logger.log("DeviceListActivity.startNoDevicesFoundTimer\n");
            this.noDevicesTask = new TimerTask() {
                private void showDialog() {
                    DeviceListActivity.showNoDevicesDialogFor(DeviceListActivity.this);
                }

                @Override
                public void run() {
                    Log.d("DeviceListActivity", String.format("startNoDevicesFoundTimer.run() [checkBox:%b, CountFound:%d]", DeviceListActivity.this.scanAllCheckBox.isChecked(), DeviceListActivity.this.foundCount));
                    ScannerHandler.logger.logf("DeviceListActivity.startNoDevicesFoundTimer.run() [checkBox:%b, CountFound:%d]\n", DeviceListActivity.this.scanAllCheckBox.isChecked(), DeviceListActivity.this.foundCount);
                    // The task stops its own timer on the first run, so it fires once, 15 s after
                    // the first scan.
                    DeviceListActivity.this.stopNoDevicesTimer();
                    // The dialog appears only with Scan all off and no named report counted; it is
                    // posted to the main looper because this runs on the Timer thread.
                    if (!DeviceListActivity.this.scanAllCheckBox.isChecked() && DeviceListActivity.this.foundCount == 0) {
                        (new Handler(Looper.getMainLooper())).post(() -> {
                            this.showDialog();
                        });
                    }

                }
            };
            this.noDevicesTimer = new Timer();
            this.noDevicesTimer.schedule(this.noDevicesTask, 15000L, 15000L);
        }
    }

    protected void stopDiscoverTimer() {
        ScannerHandler.logger.log("DeviceListActivity.stopDiscoverTimer\n");
        // Fields already null are skipped, so this can run before any timer exists and more than
        // once.
        if (this.discoverTask != null) {
            this.discoverTask.cancel();
            this.discoverTask = null;
        }

        if (this.discoverTimer != null) {
            this.discoverTimer.cancel();
            this.discoverTimer = null;
        }

    }

    protected void stopNoDevicesTimer() {
        Log.d("DeviceListActivity", "stopNoDevicesFoundTimer()");
        // Fields already null are skipped, so this can run before any timer exists and more than
        // once.
        if (this.noDevicesTask != null) {
            this.noDevicesTask.cancel();
            this.noDevicesTask = null;
        }

        if (this.noDevicesTimer != null) {
            this.noDevicesTimer.cancel();
            this.noDevicesTimer = null;
        }

    }

    public void cancelPendingTask() {
        // Only the task is cancelled here; callers cancel filterTimer themselves.
        this.filterTimerRunning = false;
        if (this.pendingTimerTask != null) {
            this.pendingTimerTask.cancel();
        }

    }

    void updateCounts() {
        int countPairedAll = this.bondedDevices.size();
        int countIgnored = this.ignoredAddresses.size();
        // The paired count is the number of rows and the ignored count the number of stored
        // addresses.
        this.pairedCountView.setText(String.format("%s [%d]", this.getResources().getString(StringIds.paired_devices), countPairedAll));
        this.ignoredCountView.setText(String.format("%s: %d", this.getResources().getString(StringIds.ignored_devices), countIgnored));
    }

    public void scheduleFilterTask() {
        // filterTimer must be set first, which addToFilter does; the flag stops addToFilter from
        // scheduling again.
        this.filterTimerRunning = true;
        this.pendingTimerTask = new TimerTask() {
            private void applyFilterResult() {
                // Runs on uiHandler's thread: mode returns to 1 or 0 from filterEnabled, then the
                // task and timer are cancelled.
                DeviceListActivity.this.setFilterMode(DeviceListActivity.this.filterEnabled ? 1 : 0);
                DeviceListActivity.this.cancelPendingTask();
                DeviceListActivity.this.filterTimer.cancel();
                DeviceListActivity.this.filterTimer.purge();
            }

            @Override
            public void run() {
                DeviceListActivity.this.uiHandler.post(() -> {
                    this.applyFilterResult();
                });
            }
        };

        try {
            SdmHandler.logger.log("DeviceListActivity: schedule timer\n");
            // The task first runs after 1.5 s and repeats at a 1 ms period until applyFilterResult
            // cancels it; a scheduling failure, such as a Timer already cancelled, is only logged.
            this.filterTimer.schedule(this.pendingTimerTask, 1500L, 1L);
        } catch (Exception e) {
            SdmHandler.logger.logf("DeviceListActivity: doTimerTask_check: Exception: %s\n", new Object[]{e.getMessage()});
        }

    }

    class ConnectionStateReceiver extends BroadcastReceiver {
        ConnectionStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.garrobex.serialdevicemanager.action.SDM_MESSAGE_CONNECTION_STATE")) {
                String strMac = intent.getStringExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS");
                // A missing state extra reads as 0; the address and state go on to refreshAdapter.
                int state = intent.getIntExtra("com.garrobex.serialdevicemanager.EXTRA_STATE", 0);
                DeviceListActivity.onConnectionStateChanged(DeviceListActivity.this, strMac, state);
            }

        }
    }

    /**
     * Draws rows for both lists; listType 0 is the paired list and 1 the new-devices list.
     */
    class DeviceListAdapter extends ArrayAdapter<SioDevice> {
        NamedList devices;
        Activity activity;
        int listType;

        DeviceListAdapter(Activity activity, NamedList devices, int isDiscoveredList) {
            super(activity, LayoutIds.device_list_item, devices);
            this.devices = devices;
            this.activity = activity;
            this.listType = isDiscoveredList;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            DeviceListActivity.ViewHolder viewHolder;
            // Inflated rows keep a ViewHolder in their tag, and recycled rows reuse it.
            if (view == null) {
                LayoutInflater inflater = this.activity.getLayoutInflater();
                viewHolder = new DeviceListActivity.ViewHolder();
                view = inflater.inflate(LayoutIds.device_list_item, (ViewGroup)null);
                viewHolder.nameView = (TextView)view.findViewById(ViewResourceIds.item_name);
                viewHolder.addressView = (TextView)view.findViewById(ViewResourceIds.item_address);
                viewHolder.typeView = (TextView)view.findViewById(ViewResourceIds.item_type);
                viewHolder.rssiView = (TextView)view.findViewById(ViewResourceIds.item_rssi);
                viewHolder.extraView = (TextView)view.findViewById(ViewResourceIds.item_model);
                view.setTag(viewHolder);
            } else {
                viewHolder = (DeviceListActivity.ViewHolder)view.getTag();
            }

            SioDevice dev = (SioDevice)this.devices.get(position);
            String addr = dev.getKey();
            // The database record, when present, wins over the list entry for name, state, type
            // and RSSI.
            SioDevice sioDevice = DeviceListActivity.this.deviceDatabase.findDevice(addr);
            if (sioDevice != null) {
                dev = sioDevice;
            }

            String name = dev.getName();
            String deviceModel = dev.getModel();
            // Enabled devices are drawn with typeface style 1 in the paired list.
            boolean motorized = DeviceListActivity.this.deviceEditor.isEnabled(dev);
            int state = dev.getConnectionState();
            int type = dev.getDeviceType();
            // The RSSI shown is whatever getChannel returns. -1 means none, and the text is then
            // cleared.
            int rssi = dev.getChannel();
            if (type == 2) {
                viewHolder.typeView.setText(StringIds.type_ble);
            } else if (type == 1) {
                viewHolder.typeView.setText(StringIds.type_classic);
            } else if (type == 11) {
                viewHolder.typeView.setText(StringIds.type_hid);
            } else if (type == 4) {
                viewHolder.typeView.setText(StringIds.type_usb);
            } else if (type == 5) {
                viewHolder.typeView.setText(StringIds.device_type_5);
            } else {
                viewHolder.typeView.setText("");
            }

            if (rssi != -1) {
                viewHolder.rssiView.setText(String.format(DeviceListActivity.this.getString(StringIds.rssi_format), rssi));
            } else {
                viewHolder.rssiView.setText("");
            }

            if (name == null) {
                viewHolder.nameView.setText(StringIds.unknown_name);
            } else {
                viewHolder.nameView.setText(name);
            }

            viewHolder.addressView.setText(addr);
            // Any Bluetooth state above 0 counts as on for the colours below.
            boolean bluetoothEnabled = BluetoothUtils.getBluetoothState(DeviceListActivity.this) > 0;
            // devT is the device's seen time from the current scan, null when it was not reported.
            DeviceListActivity.TimedDevice devT = (DeviceListActivity.TimedDevice) DeviceListActivity.getPairedList(DeviceListActivity.this).findByName(addr);
            if (addr != null) {
                // Base colour and style are set first, since a recycled row keeps the colours of
                // its last device.
                viewHolder.nameView.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(DeviceListActivity.this.getResources(), SingleIntResourceIds.resourceId, this.activity.getTheme()));
                viewHolder.typeView.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(DeviceListActivity.this.getResources(), SingleIntResourceIds.resourceId, this.activity.getTheme()));
                viewHolder.nameView.setTypeface((Typeface)null, 0);
                viewHolder.typeView.setTypeface((Typeface)null, 0);
                if (this.listType == 0) {
                    // Paired rows turn green within 7 s of the last accepted report; a device
                    // reported 6 s ago is green here but not in the new list.
                    if (devT != null && bluetoothEnabled && System.currentTimeMillis() < devT.lastSeen + 7000L) {
                        viewHolder.nameView.setTextColor(Color.GREEN);
                        viewHolder.typeView.setTextColor(Color.GREEN);
                    }

                    if (motorized) {
                        viewHolder.nameView.setTypeface((Typeface)null, 1);
                        viewHolder.typeView.setTypeface((Typeface)null, 1);
                    }

                    // Connection state 3 turns the row red, after green, so red wins.
                    if (state == 3) {
                        if (bluetoothEnabled) {
                            viewHolder.nameView.setTextColor(Color.RED);
                            viewHolder.typeView.setTextColor(Color.RED);
                        }
                    }
                } else if (this.listType == 1 && devT != null && bluetoothEnabled && System.currentTimeMillis() < devT.lastSeen + 5000L) {
                    viewHolder.nameView.setTextColor(Color.GREEN);
                    viewHolder.typeView.setTextColor(Color.GREEN);
                }

                // A row matching remoteAddress is drawn blue, set last so it wins over green and
                // red.
                if (addr.equals(DeviceListActivity.this.remoteAddress)) {
                    viewHolder.nameView.setTextColor(Color.BLUE);
                    viewHolder.typeView.setTextColor(Color.BLUE);
                }

                viewHolder.addressView.setText(addr);
            } else {
                viewHolder.addressView.setText(StringIds.unknown_address);
            }

            if (deviceModel != null) {
                viewHolder.extraView.setText(deviceModel);
            } else {
                viewHolder.extraView.setText("");
            }

            // The model text shown is the list entry's own, set last, so it replaces the value
            // chosen above.
            viewHolder.extraView.setText(((SioDevice)this.devices.get(position)).getModel());
            return view;
        }
    }

    /**
     * Pairs a device with the time of its last accepted scan report; toString gives the device
     * key, or an empty string without a device.
     */
    class TimedDevice {
        public SioDevice device;
        public long lastSeen;

        TimedDevice(SioDevice device, long lastSeen) {
            this.device = device;
            this.lastSeen = lastSeen;
        }

        @Override
        public String toString() {
            return this.device != null ? this.device.getKey() : "";
        }
    }
}
