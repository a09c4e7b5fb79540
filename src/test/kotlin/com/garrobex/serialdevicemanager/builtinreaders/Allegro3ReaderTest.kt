package com.garrobex.serialdevicemanager.builtinreaders

import android.app.Activity
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.EditText
import app.config.DeviceManagerHolder
import com.garrobex.serialdevicemanager.BuildInReaderSettingsActivity
import com.garrobex.serialdevicemanager.DeviceManagerActivity
import com.garrobex.serialdevicemanager.SendCommandActivity
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReaderHost.app
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReaderHost.startOn
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReaderHost.waitKeyboard
import java.time.Duration
import java.util.Collections
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import ui.ViewResourceIds

/**
 * The AG3's built-in RS232 reader, on its native UART port (rs232_native-lib, played here by a shadow of the
 * reader's native methods): a barcode line read from the port reaches the keyboard; its settings screen sends a command
 * typed on SendCommandActivity to the port.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Allegro3ReaderTest.Uart::class])
class Allegro3ReaderTest {
    /** The UART port of the AG3: what the port reads, what was written to it. */
    @Implements(Allegro3Reader::class)
    class Uart {
        companion object {
            val incoming = LinkedBlockingQueue<String>()
            val written: MutableList<String> = Collections.synchronizedList(mutableListOf())
        }

        @Implementation fun openUartPort(port: Int) = 5
        @Implementation fun configUartPort(handle: Int, baud: Int, bits: Int, parity: Int, stop: Int, flow: Int) = 0
        @Implementation fun readUartPortString(handle: Int): String? = incoming.poll(20, TimeUnit.MILLISECONDS)
        @Implementation fun writeUartPortBinary(handle: Int, data: ByteArray): Int = data.size.also { written.add(String(data)) }
        @Implementation fun closeUartPort(handle: Int) = 0
    }

    /** The receive thread outlives the test: closing the port ends it, so it can't read the next test's data. */
    @After
    fun closePort() {
        DeviceManagerHolder.getInstance().builtInReaderManager?.releaseResources()
    }

    @Test
    fun ag3UartBarcodeAndCommandFromItsSettingsScreen() {
        assertEquals(18, startOn("AG3")!!.getReaderType(0))
        Uart.incoming.add("AG3-4711\r")
        assertEquals(listOf("AG3-4711"), waitKeyboard())

        val manager = Robolectric.buildActivity(DeviceManagerActivity::class.java).setup().get()
        manager.findViewById<View>(ViewResourceIds.BUILT_IN_DEVICE_SETTINGS0)!!.performClick()
        val screen = Robolectric.buildActivity(BuildInReaderSettingsActivity::class.java,
            shadowOf(manager).nextStartedActivityForResult.intent).setup().get()
        screen.writeCDM(null)                                       // the screen's send-command row
        val request = shadowOf(screen).nextStartedActivityForResult
        val sender = Robolectric.buildActivity(SendCommandActivity::class.java, request.intent).setup().get()
        sender.findViewById<EditText>(ViewResourceIds.sendDataEdit)!!.setText("T1")
        sender.findViewById<View>(ViewResourceIds.sendButton)!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(sender).resultCode)
        shadowOf(screen).receiveResult(request.intent, shadowOf(sender).resultCode, shadowOf(sender).resultIntent)
        assertEquals(listOf("T1"), Uart.written)
    }

    @Test
    fun ag3PortReopensWithChangedPortSettings() {
        startOn("AG3")!!
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("allegro3_baud_key", "19200").commit()
        DeviceManagerHolder.getInstance().updateBuiltInSettings(0)        // as the device manager applies the reader's settings
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))  // the port reopens 500 ms later
        Uart.incoming.add("AG3-0815\r")
        assertEquals(listOf("AG3-0815"), waitKeyboard())
    }
}
