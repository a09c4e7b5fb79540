package com.garrobex.serialdevicemanager

import com.norvalio.smkpro.host.KeyboardSide
import com.norvalio.smkpro.host.openSdm
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.config.DeviceManagerHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import ui.StringIds
import ui.ViewResourceIds
import com.norvalio.smkpro.host.waitFor

/**
 * The registration screens have no caller in this tree: the host app starts them (its reg_type extra) for the
 * result they return. The key screen: a failed registration offers manual entry, a key step returns the key typed;
 * the web screen builds its request on its own thread and closes.
 */
@RunWith(RobolectricTestRunner::class)
class RegisterScreensTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun engine() {
        openSdm(KeyboardSide())
        // the id a device's Widevine DRM gives (Robolectric has no MediaDrm)
        ReflectionHelpers.setField(DeviceManagerHolder.getInstance(), "deviceId", "ABCD1234EFGH5678")
    }

    private fun register(regType: Int) = Robolectric.buildActivity(RegisterActivity::class.java,
        Intent(app, RegisterActivity::class.java).putExtra("com.garrobex.mobilegrid.reg_type", regType)).setup().get()

    @Test
    fun registrationScreensReturnTheirChoiceAndClose() {
        val failed = register(0)
        assertEquals(app.getString(StringIds.stringRegisterFailed), failed.findViewById<TextView>(ViewResourceIds.textStatus)!!.text.toString())
        assertEquals("ABCD-1234-EFGH-5678", failed.findViewById<TextView>(ViewResourceIds.textDeviceId)!!.text.toString())
        failed.findViewById<Button>(ViewResourceIds.buttonManual)!!.performClick()
        assertEquals(RegisterActivity.RESULT_MANUAL, shadowOf(failed).resultCode)

        val keyStep = register(1)
        assertEquals(View.GONE, keyStep.findViewById<Button>(ViewResourceIds.buttonManual)!!.visibility)
        keyStep.findViewById<EditText>(ViewResourceIds.editKey)!!.setText("ABCD-1234")
        keyStep.findViewById<Button>(ViewResourceIds.buttonRegister)!!.performClick()
        assertTrue(keyStep.isFinishing)
        assertEquals(RegisterActivity.RESULT_ONLINE_REG, shadowOf(keyStep).resultCode)
        assertEquals("ABCD-1234", shadowOf(keyStep).resultIntent.getStringExtra(RegisterActivity.EXTRA_REG_KEY))

        val web = Robolectric.buildActivity(RegisterViaWebActivity::class.java, Intent(app, RegisterViaWebActivity::class.java)
            .putExtra("method", "keygen").putExtra("scanner_sn", "SN1")).setup().get()
        waitFor { web.isFinishing }
    }
}
