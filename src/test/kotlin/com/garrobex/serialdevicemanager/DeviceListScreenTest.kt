package com.garrobex.serialdevicemanager

import com.norvalio.smkpro.host.KeyboardSide
import com.norvalio.smkpro.host.openSdm
import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.config.SioDevice
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ui.ViewResourceIds

/**
 * D10 device list: the device manager's scan button opens the list of paired and discovered readers; the device
 * filter drops a discovered device of no reader family, the ignore list hides a paired one; the ignore list and
 * unpair screens open from it.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceListScreenTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val adapter = BluetoothAdapter.getDefaultAdapter()
    private val keyboardSide = KeyboardSide()

    private fun device(address: String, name: String): BluetoothDevice =
        adapter.getRemoteDevice(address).also { shadowOf(it).setName(name) }

    @Before
    fun pairedReaders() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(device("00:11:22:33:44:01", "Scanfob-2006"), device("00:11:22:33:44:02", "Scanfob-2002")))
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean("enable_device_filter", true)                       // reader families only (the default choice)
            .putInt("ignore_size", 1).putString("ignore_addr_0", "00:11:22:33:44:02")
            .commit()
        openSdm(keyboardSide)
    }

    @Test
    fun listsPairedAndDiscoveredWithFilterAndIgnoreList() {
        val manager = Robolectric.buildActivity(DeviceManagerActivity::class.java).setup().get()
        manager.findViewById<View>(ViewResourceIds.SCAN_FOR_DEVICES)!!.performClick()
        val started = shadowOf(manager).nextStartedActivity
        assertEquals(DeviceListActivity::class.java.name, started.component!!.className)
        val list = Robolectric.buildActivity(DeviceListActivity::class.java, started).setup().get()

        val paired = list.findViewById<ListView>(ViewResourceIds.paired_devices_list)!!.adapter
        assertEquals(1, paired.count)                                       // the ignored one is left out
        assertEquals("00:11:22:33:44:01", (paired.getItem(0) as SioDevice).key)

        for (d in listOf(device("00:11:22:33:44:03", "Scanfob-2006"), device("00:11:22:33:44:04", "Headset"),
                device("00:11:22:33:44:02", "Scanfob-2002")))
            app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d).putExtra(BluetoothDevice.EXTRA_RSSI, (-60).toShort()))
        ShadowLooper.idleMainLooper()
        val discovered = list.findViewById<ListView>(ViewResourceIds.new_devices_list)!!.adapter
        assertEquals(1, discovered.count)                                   // the headset is filtered, the ignored one dropped
        assertEquals("00:11:22:33:44:03", (discovered.getItem(0) as SioDevice).key)

        list.findViewById<TextView>(ViewResourceIds.ignored_devices_title)!!.performClick()
        val ignoreIntent = shadowOf(list).nextStartedActivityForResult.intent
        assertEquals(IgnoredDevicesListActivity::class.java.name, ignoreIntent.component!!.className)
        val ignored = Robolectric.buildActivity(IgnoredDevicesListActivity::class.java, ignoreIntent).setup().get()
        assertEquals(2, ignored.findViewById<ListView>(ViewResourceIds.ignoredDevicesList)!!.adapter.count)

        shadowOf(list).clickMenuItem(ViewResourceIds.unpair_devices)
        val unpairIntent = shadowOf(list).nextStartedActivityForResult.intent
        assertEquals(UnpairActivity::class.java.name, unpairIntent.component!!.className)
        val unpair = Robolectric.buildActivity(UnpairActivity::class.java, unpairIntent).setup().get()
        assertEquals(2, unpair.findViewById<ListView>(ViewResourceIds.listPairedDevices)!!.adapter.count)
    }
}
