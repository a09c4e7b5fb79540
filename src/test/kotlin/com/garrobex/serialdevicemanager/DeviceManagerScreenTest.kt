package com.garrobex.serialdevicemanager

import com.norvalio.smkpro.host.openSdm
import android.app.Application
import app.config.DeviceManagerHolder
import app.config.SerialDeviceManager
import app.config.SioDevice
import app.config.IntentListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** D10: the start command opens the device manager, which lists the stored devices; a long press offers removal. */
@RunWith(RobolectricTestRunner::class)
class DeviceManagerScreenTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /** The keyboard side of the engine (SdmManager's place), which here only listens. */
    private val keyboardSide = object : IntentListener {
        override fun onIntent(intent: android.content.Intent) {}
        override fun onNotify(label: String?, code: Int, code1: Int, code2: Int, code3: Int, ref: Any?) {}
        override fun onEvent(evt: String?, code: Int) {}
    }

    @Test
    fun startCommandOpensDeviceManager() {
        openSdm(keyboardSide)   // the services the screen binds to answer with their own binders, as on a device
        val reader = SioDevice("Scanfob-2006", "00:11:22:33:44:55", "SN1", 1, -1, false, -1)
        DeviceService.getInstance().setEnabled(reader, true)   // an active reader: the manager lists those
        SerialDeviceManager.getInstance().addDevice(reader)

        assertEquals(0, DeviceManagerHolder.getInstance().getDeviceCount())
        val started = shadowOf(app).nextStartedActivity
        assertEquals(DeviceManagerActivity::class.java.name, started.component!!.className)

        val activity = Robolectric.buildActivity(DeviceManagerActivity::class.java, started).setup().get()
        val list = activity.findViewById<android.widget.ListView>(ui.ViewResourceIds.DEVICE_LIST_VIEW)
        assertEquals(1, list!!.adapter.count)              // the stored reader is listed

        // a long press offers the reader's removal and is consumed, so the row's click does not follow it
        shadowOf(list).populateItems()
        assertTrue(list.getChildAt(0).performLongClick())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
