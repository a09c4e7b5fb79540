/*
 * Shows every known serial device and lets the user mark devices as ignored by tapping rows. The
 * list merges devices held by SerialDeviceManager with bonded Bluetooth devices that are not yet
 * stored, and removes duplicates by key. The ignore set lives in default shared preferences as a
 * count plus numbered address entries. Each tap flips one item, rewrites that stored set at once,
 * and refreshes the row colours and the header counts.
 */
package com.garrobex.serialdevicemanager;

import app.bluetoothutil.BluetoothUtils;
import app.bluetoothutil.NamedList;
import app.bluetoothutil.PermissionHelper;
import app.config.SdmHandler;
import app.config.SerialDeviceManager;
import app.config.SioDevice;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Set;

import ui.DrawableIds;
import ui.LayoutIds;
import ui.StringIds;
import ui.ViewResourceIds;

public class IgnoredDevicesListActivity extends AppCompatActivity {

    private NamedList  deviceList;
    private NamedList ignoreItems;
    SerialDeviceManager storedDevices = null;
    /**
     * Ignored device keys: loaded from preferences in onCreate, then rebuilt from ignoreItems on
     * every save.
     */
    ArrayList ignoredAddresses;

    TextView headerText;
    TextView ignoredCountText;
    private ArrayAdapter adapter;

    /**
     * Pairs a device with its ignored flag; the flag is changed in place by row taps.
     */
    class IgnoreItem {
        public boolean ignored;
        public SioDevice device;

        IgnoreItem(SioDevice device, boolean ignored) {
            this.device = device;
            this.ignored = ignored;
        }

        public String toString() {
            return (device != null) ? device.getKey(): "";
        }
    }

    private void loadDevices() {
        deviceList = new NamedList();
        // Bonded devices are queried only on supported models with a Bluetooth adapter and
        // permission; otherwise only stored devices are listed.
        BluetoothAdapter adapter = BluetoothUtils.isSupportedModel()? BluetoothUtils.getBluetoothAdapter(this): null;
        Set<BluetoothDevice> btDevices = null;
        if (adapter != null && PermissionHelper.hasBluetoothPermission(this))
            btDevices = adapter.getBondedDevices();

        for (int i = 0; i < storedDevices.getDeviceCount(); i++) {
            SioDevice device = storedDevices.getDeviceAt(i);
            // Skips stored devices whose key is already listed, so each key appears once.
            SioDevice listedDevice = (SioDevice)deviceList.findByName(device.getKey());
            if (listedDevice == null) {
                try {
                    deviceList.add(device.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }

        // add paired devices that are not stored yet
        if (btDevices != null && btDevices.size() > 0) {
            for (BluetoothDevice device : btDevices) {
                String key = device.getAddress();
                SioDevice storedDevice = storedDevices.findDevice(key);
                SioDevice listedDevice = (SioDevice)deviceList.findByName(key);
                // A bonded device is added only if neither the manager nor the list already has
                // its address.
                if (storedDevice == null && listedDevice == null) {
                    SioDevice newDevice = new SioDevice(device.getName(), key, "", BluetoothUtils.getDeviceType(device), -1, true, -1);
                    deviceList.add(newDevice);
                }
            }
        }
    }

    private void setupList() {
        ListView listView = (ListView)findViewById(ViewResourceIds.ignoredDevicesList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                IgnoreItem item = (IgnoreItem)adapterView.getItemAtPosition(i);
                // XOR with true flips the flag. The save must run before updateCounts, because the
                // save rebuilds ignoredAddresses, which the counts read.
                item.ignored = item.ignored ^ true;
                adapter.notifyDataSetChanged();
                saveIgnoreList();
                updateCounts();
            }
        });
        updateCounts();
    }


    private void loadIgnoreList() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Stored as "ignore_size" plus entries "ignore_addr_0" through "ignore_addr_{size-1}": a
        // size of 2 reads two addresses, and a missing entry reads as an empty string.
        int size = prefs.getInt("ignore_size", 0);
        ignoredAddresses.clear();
        String msg = String.format("Ignore list: %d\n", size);
        for (int i = 0; i < size; i++) {
            String val = prefs.getString("ignore_addr_" + i, "");
            msg = msg + val + "\n";
            ignoredAddresses.add(val);
        }
        SdmHandler.logger.log(msg + "\n");
        prefs.getBoolean("space_devices", false);
    }

    private void saveIgnoreList() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        ignoredAddresses.clear();
        int i;

        for (i = 0; i < ignoreItems.size(); i++) {
            if (((IgnoreItem)ignoreItems.get(i)).ignored)
                ignoredAddresses.add(((IgnoreItem)ignoreItems.get(i)).device.getKey());
        }
        // Entries past the new size stay in storage but are never read, because loading stops at
        // ignore_size. commit writes synchronously before the method returns.
        editor.putInt("ignore_size", ignoredAddresses.size());
        for (i = 0; i < ignoredAddresses.size(); i++) {
            editor.remove("ignore_addr_" + i);
            editor.putString("ignore_addr_" + i, (String)ignoredAddresses.get(i));
        }
        editor.commit();
    }

    /**
     * Caches a row's views in its tag so a recycled row skips the findViewById calls.
     */
    static class ViewHolder {
        ConstraintLayout layout;
        TextView nameView;
        TextView addressView;
        TextView statusView;
    }

    class DeviceListAdapter extends ArrayAdapter<IgnoreItem> {

        NamedList items;
        Activity activity;

        public DeviceListAdapter(Activity activity, NamedList aList) {
            super(activity, LayoutIds.ignoredDeviceItem, aList);
            items = aList;
            this.activity = activity;
        }

        @Override
        public View getView(int position, View signalView, ViewGroup parent) {
            View view = signalView;
            ViewHolder viewHolder = null;
            if (view == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                viewHolder = new ViewHolder();
                view   = inflater.inflate(LayoutIds.ignoredDeviceItem, null);
                viewHolder.layout = (ConstraintLayout)view.findViewById(ViewResourceIds.deviceItemLayout);
                viewHolder.nameView = (TextView)view.findViewById(ViewResourceIds.deviceNameText);
                viewHolder.addressView = (TextView)view.findViewById(ViewResourceIds.deviceAddressText);
                viewHolder.statusView = (TextView)view.findViewById(ViewResourceIds.deviceStatusText);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)view.getTag();
            }

            IgnoreItem item = (IgnoreItem)items.get(position);
            String key = item.device.getKey();
            String name = item.device.getName();
            boolean ignored = item.ignored;

            if (name == null)
                viewHolder.nameView.setText(StringIds.unknownDevice);
            else
                viewHolder.nameView.setText(name);
            viewHolder.addressView.setText(key);

            // Colours are ARGB ints. Child backgrounds with alpha 00 are fully transparent, so the
            // row layout colour shows through: pale yellow with green "Ignore" for active devices,
            // grey with "Ignored" for ignored ones.
            if (!ignored) {
                viewHolder.statusView.setText("Ignore");
                viewHolder.statusView.setTextColor(0xff00ff00);
                viewHolder.statusView.setBackgroundColor(0x00FFFDA3);
                viewHolder.layout.setBackgroundColor(0xFFFFFDA3);
                viewHolder.nameView.setBackgroundColor(0x00FFFDA3);
                viewHolder.addressView.setBackgroundColor(0x00FFFDA3);
                viewHolder.nameView.setTextColor(0xff000000);
                viewHolder.addressView.setTextColor(0xff000000);
            }
            else {
                viewHolder.statusView.setText("Ignored");
                viewHolder.statusView.setTextColor(0xff888888);
                viewHolder.statusView.setBackgroundColor(0x00F0F0F0);
                viewHolder.layout.setBackgroundColor(0xFFF0F0F0);
                viewHolder.nameView.setBackgroundColor(0x00F0F0F0);
                viewHolder.addressView.setBackgroundColor(0x00F0F0F0);
                viewHolder.nameView.setTextColor(0xff888888);
                viewHolder.addressView.setTextColor(0xff888888);
            }

            return view;
        }

    }

    void updateCounts() {
        int total = ignoreItems.size();
        int ignored = ignoredAddresses.size();
        // With 5 listed devices and 2 ignored addresses, the header reads "<label>: 5 [3]". Before
        // the first tap, the ignored figure is the stored address count, which can include
        // addresses not in the list.
        headerText.setText(String.format("%s: %d [%d]", getResources().getString(StringIds.devicesLabel), total, total - ignored));
        ignoredCountText.setText(String.format("%s %d", getResources().getString(StringIds.ignoredLabel), ignored));
    }

    void setupToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(ViewResourceIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(DrawableIds.homeIndicator);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityIgnoredDevices);
        setupToolbar();
        headerText = (TextView)findViewById(ViewResourceIds.devicesHeaderText);
        ignoredCountText = (TextView)findViewById(ViewResourceIds.ignoredCountText);
        // Order matters here: the manager must be set before loadDevices, and ignoredAddresses
        // must exist before loadIgnoreList clears it.
        storedDevices = SerialDeviceManager.getInstance();

        loadDevices();

        ignoreItems = new NamedList();
        ignoredAddresses = new ArrayList();
        boolean ignoreState = false;
        loadIgnoreList();

        int i;
        for (i = 0; i < deviceList.size(); i++) {
            SioDevice device = (SioDevice)deviceList.get(i);
            String key= device.getKey();
            if (ignoredAddresses.indexOf(key) != -1)
                ignoreState = true;
            ignoreItems.add(new IgnoreItem(device, ignoreState));
            // The flag is reset on each pass so a match for one device does not carry over to the
            // next.
            ignoreState = false;
        }
        adapter = new DeviceListAdapter(IgnoredDevicesListActivity.this, ignoreItems);
        setupList();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The toolbar up arrow closes this screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
