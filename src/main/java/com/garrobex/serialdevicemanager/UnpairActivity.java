/*
 * Lists the Bluetooth devices bonded to this phone in a multiple-choice list and removes the bond
 * of each device the user ticks. Rows can be ticked one at a time, all at once, or in groups
 * chosen by name prefix, and every such click ends in updateUnpairButton so the button label
 * follows the checked count. onCreate wires the views and listeners, then gets the adapter and
 * fills the list. Unpairing walks bondedDevices in the same iteration order used to build
 * deviceNames, so list position i is matched to the i-th set element. About 1.5 seconds after an
 * unpair, the list is rebuilt from a fresh bonded set.
 */
package com.garrobex.serialdevicemanager;

import app.bluetoothutil.PermissionHelper;
import app.config.SdmHandler;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;

import ui.LayoutIds;
import ui.MainBroadcastActivity;
import ui.ViewResourceIds;

public class UnpairActivity extends MainBroadcastActivity {

    Button cancelButton;
    Button unpairButton;
    AbsListView deviceList;
    CheckBox selectAllBox;
    CheckBox scanfobBox;
    CheckBox idChampBox;
    CheckBox db9BlueSnapBox;
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * Holds the set from the last successful load; loadPairedDevices and unpairSelectedDevices
     * both iterate it, and their position matching depends on both passes yielding the same order.
     */
    Set bondedDevices;
    String[] deviceNames;
    boolean[] bondedFlags;
    /**
     * Select-all state kept apart from the checkbox itself; only the select-all click handler
     * flips it.
     */
    boolean allSelected = false;
    ArrayAdapter listAdapter = null;

    private void initBluetoothAdapter() {
        BluetoothManager localBluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        bluetoothAdapter = localBluetoothManager.getAdapter();
    }

    /**
     * Gets its result from the list's checked count: three ticked rows give an enabled button
     * labelled "Unpair (3)", while zero disables it and restores the plain label.
     */
    void updateUnpairButton() {
        int checked = deviceList.getCheckedItemCount();
        if (checked > 0) {
            unpairButton.setEnabled(true);
            unpairButton.setText(String.format("Unpair (%d)", checked));
        } else {
            unpairButton.setEnabled(false);
            unpairButton.setText("Unpair");
        }
    }

    /**
     * Does nothing when there is no adapter or the permission check fails, so the list keeps its
     * previous contents. The arrays are sized to the set and filled by index in iteration order.
     * Formatting with "%s" turns a null device name into the text "null" instead of throwing.
     */
    void loadPairedDevices() {
        if (bluetoothAdapter != null) {
            if (PermissionHelper.hasBluetoothPermission(this)) {
                bondedDevices = bluetoothAdapter.getBondedDevices();
                int count = bondedDevices.size();
                deviceNames = new String[count];
                bondedFlags = new boolean[count];
                int i = 0;
                Iterator localIterator = bondedDevices.iterator();
                while (localIterator.hasNext()) {
                    String name = String.format("%s", ((BluetoothDevice) localIterator.next()).getName());
                    bondedFlags[i] = true;
                    deviceNames[i] = name;
                    i++;
                }
                SdmHandler.logger.logFormatted("loadPairedDevices: %d", count);
                // A new adapter is built on every call, and the built-in multiple-choice row
                // layout gives each row its checkmark.
                listAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, deviceNames);
                deviceList.setAdapter(listAdapter);
            }
        }
    }

    /**
     * For each checked position, checks that the device's name equals the list text at the same
     * position before calling removeBond; on a mismatch it skips the device without logging. Each
     * device has its own try block, so an exception, including one from a null device name in
     * equals, is logged and the loop goes on to the next device.
     */
    void unpairSelectedDevices() {
        int i = 0;
        SparseBooleanArray checked = deviceList.getCheckedItemPositions();
        Iterator itr = bondedDevices.iterator();
        while (itr.hasNext()) {
            BluetoothDevice device = (BluetoothDevice) itr.next();
            if (checked.get(i)) {
                try {
                    String name = deviceList.getItemAtPosition(i).toString();
                    if (device.getName().equals(name)) {
                        SdmHandler.logger.logFormatted("UNPAIR devices: %s[%s]\n", device.getName(), device.getAddress());
                        // removeBond is hidden API, so it is called through reflection
                        Method m = device.getClass().getMethod("removeBond", (Class[]) null);
                        m.invoke(device, (Object[]) null);
                    }
                } catch (Exception e) {
                    SdmHandler.logger.logFormatted("UNPAIR devices failed: %s\n", e.getMessage());
                }
            }
            // Advances for every device, checked or not and even after an exception, so i stays
            // equal to the list position that loadPairedDevices gave that device.
            i++;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityUnpair);
        cancelButton = (Button) findViewById(ViewResourceIds.buttonCancel);
        unpairButton = (Button) findViewById(ViewResourceIds.buttonUnpair);
        selectAllBox = (CheckBox) findViewById(ViewResourceIds.checkboxSelectAll);
        scanfobBox = (CheckBox) findViewById(ViewResourceIds.checkboxScanfob);
        idChampBox = (CheckBox) findViewById(ViewResourceIds.checkboxIdChamp);
        db9BlueSnapBox = (CheckBox) findViewById(ViewResourceIds.checkboxDb9BlueSnap);
        deviceList = (ListView) findViewById(ViewResourceIds.listPairedDevices);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView adapterView, View view, int i, long l) {
                updateUnpairButton();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View localview) {
                finish();
            }
        });
        // Disables the button at once, then after 1500 ms reloads the bonded list and recomputes
        // the button, so getBondedDevices is queried only after that delay.
        unpairButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View localview) {
                unpairSelectedDevices();
                unpairButton.setEnabled(false);
                // Created during a click on the UI thread, so the delayed runnable also runs there
                // and may touch the views.
                Handler handler = new Handler();
                Runnable updatePairedRunnable = new Runnable() {
                    public void run() {
                        loadPairedDevices();
                        updateUnpairButton();
                    }
                };
                handler.postDelayed(updatePairedRunnable, 1500);
            }
        });
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Flips the stored flag instead of reading selectAllBox.isChecked(), so the first
                // click checks every row and the next one unchecks every row.
                allSelected = (allSelected == true) ? false : true;
                int count = deviceList.getCount();
                for (int i = 0; i < count; i++) {
                    deviceList.setItemChecked(i, allSelected);
                }
                updateUnpairButton();
            }
        });
        // Sets each row whose name starts with "Scanfob", "OPN", "SUH" or "SNF" to this box's
        // checked state and leaves other rows alone. For example, ticking it checks an "SNF01"
        // row, and unticking clears only the rows that match.
        scanfobBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int count = deviceList.getCount();
                for (int i = 0; i < count; i++) {
                    if (deviceList.getItemAtPosition(i).toString().startsWith("Scanfob")
                            || deviceList.getItemAtPosition(i).toString().startsWith("OPN")
                            || deviceList.getItemAtPosition(i).toString().startsWith("SUH")
                            || deviceList.getItemAtPosition(i).toString().startsWith("SNF"))
                    {
                        deviceList.setItemChecked(i, scanfobBox.isChecked());
                    }
                }
                updateUnpairButton();
            }
        });
        // Same prefix rule as above, for rows starting with "idChamp".
        idChampBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int count = deviceList.getCount();
                for (int i = 0; i < count; i++) {
                    if (deviceList.getItemAtPosition(i).toString().startsWith("idChamp"))
                    {
                        deviceList.setItemChecked(i, idChampBox.isChecked());
                    }
                }
                updateUnpairButton();
            }
        });
        // Same prefix rule as above, for rows starting with "DB9" or "BlueSnap".
        db9BlueSnapBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int count = deviceList.getCount();
                for (int i = 0; i < count; i++) {
                    if (deviceList.getItemAtPosition(i).toString().startsWith("DB9")
                            || deviceList.getItemAtPosition(i).toString().startsWith("BlueSnap"))
                    {
                        deviceList.setItemChecked(i, db9BlueSnapBox.isChecked());
                    }
                }
                updateUnpairButton();
            }
        });
        // Runs after every view is found, because loadPairedDevices writes to deviceList. The
        // final updateUnpairButton starts the button disabled, since a freshly loaded list has no
        // ticked rows.
        initBluetoothAdapter();
        loadPairedDevices();
        updateUnpairButton();
    }
}
