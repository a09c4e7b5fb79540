package com.norvalio.smkpro.host

import android.app.Service
import app.config.DeviceConstants
import app.config.DeviceManagerHolder
import app.config.IntentListener
import app.config.TagFilterManager
import app.sdm.SdmManager
import com.garrobex.blelib.BLEService
import com.garrobex.serialdevicemanager.bluetoothspp.BluetoothService
import android.content.ComponentName
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Creates [cls] and hands its real binder to whoever binds it (Robolectric hands bindService nothing otherwise). */
fun <T : Service> bindRealService(cls: Class<T>): T {
    val app = RuntimeEnvironment.getApplication()
    val service = Robolectric.setupService(cls)
    val component = ComponentName(app, cls)
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(component), component, service.onBind(Intent(app, cls)))
    return service
}

/**
 * The host's part of a start as Android does it: a bindService of the app's own services creates them and hands their
 * real binders (Robolectric's robolectric.bindRealServices), a spinner's selection of nothing reports nothing selected
 * (robolectric.useRealSpinnerSelection), and the installed package's version is the manifest's (Robolectric leaves it null).
 */
fun hostAsAndroid() {
    System.setProperty("robolectric.bindRealServices", "true")
    System.setProperty("robolectric.useRealSpinnerSelection", "true")
    val app = RuntimeEnvironment.getApplication()
    val config = java.util.Properties().apply { load(app.javaClass.classLoader!!.getResourceAsStream("com/android/tools/test_config.properties")) }
    val manifest = java.io.File(config.getProperty("android_merged_manifest")).readText()
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName =
        Regex("android:versionName=\"([^\"]*)\"").find(manifest)!!.groupValues[1]
}

/**
 * Readies the SDM's start as the keyboard app makes it (SdmManager.init -> SdmHandler.open): the installed version it
 * logs (Robolectric leaves it null), its BLE and SPP services bound to their real binders, a new SdmManager.
 * Returns the SPP service, where the readers' drivers live.
 */
fun readySdm(): BluetoothService {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "test"
    ReflectionHelpers.setStaticField(TagFilterManager::class.java, "instance", null)   // holds an earlier test's settings
    bindRealService(BLEService::class.java)
    val spp = bindRealService(BluetoothService::class.java)
    SdmManager.setInstance(null)
    return spp
}

/**
 * The driver of the reader at [address] is set up (its scans are taken): configured and out of the config mode.
 * finishConfig marks it configured a moment before it leaves that mode, and a scan parsed in that mode waits for the next.
 */
fun BluetoothService.isSetUp(address: String) = getScanner(address)?.let { it.isConfigured && it.mode != 3 } == true

/**
 * Opens the SDM engine for [listener] as the app does (SdmHandler.open), its BLE and SPP services bound to their real
 * binders; returns the SPP service, where the readers' drivers live.
 */
fun openSdm(listener: IntentListener): BluetoothService {
    ReflectionHelpers.setStaticField(TagFilterManager::class.java, "instance", null)
    bindRealService(BLEService::class.java)
    val spp = bindRealService(BluetoothService::class.java)
    DeviceManagerHolder.getInstance().open(RuntimeEnvironment.getApplication(), listener, DeviceConstants.TEMP_DIR)
    return spp
}

/** The keyboard's side of the SDM (the listener SdmHandler.open takes): keeps the intents it is handed. */
class KeyboardSide : IntentListener {
    val sent = mutableListOf<Intent>()
    override fun onIntent(intent: Intent) { sent += intent }
    override fun onNotify(label: String?, code: Int, code1: Int, code2: Int, code3: Int, ref: Any?) {}
    override fun onEvent(evt: String?, code: Int) {}
}
