package com.garrobex.serialdevicemanager

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ui.ViewResourceIds

/** D11 tag tools: the lock tool returns the lock payload of the chosen memory bank to its caller. */
@RunWith(RobolectricTestRunner::class)
class LockTagToolTest {

    @Test
    fun confirmedLockReturnsPayloadToCaller() {
        val start = Intent(RuntimeEnvironment.getApplication(), LockTagActivity::class.java).putExtra("device_name", "UHF reader")
        val activity = Robolectric.buildActivity(LockTagActivity::class.java, start).setup().get()
        activity.findViewById<Button>(ViewResourceIds.lockButton)!!.performClick()   // bank EPC is selected first
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("0C03FF", shadowOf(activity).resultIntent.getStringExtra("payload"))
        assertTrue(activity.isFinishing)
    }
}
