package scanner.spp

import com.norvalio.smkpro.host.isSetUp
import com.norvalio.smkpro.host.readySdm
import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.os.Looper
import app.bluetoothutil.BluetoothUtils
import app.config.DeviceManagerHolder
import app.config.SerialDeviceManager
import app.sdm.SdmManager
import com.garrobex.serialdevicemanager.bluetoothspp.BluetoothService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothSocket
import org.robolectric.util.ReflectionHelpers

/**
 * The reader on the far side of the SPP link: a paired shadow device connected from the start command
 * (SdmManager.init -> SdmHandler.connect(WithType) -> DeviceHandler -> the SPP service -> its ShadowBluetoothSocket). What the
 * driver writes is read back from the socket and answered by [answer] as the device's protocol does: [answer] gets the
 * bytes so far and returns the reply ("" none), or null while the command is not complete.
 */
class PlayedReader(private val name: String, private val address: String, private val answer: (String) -> String? = { "" }) {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var spp: BluetoothService
    private lateinit var socket: ShadowBluetoothSocket
    /** What the driver sent to the reader, one entry per read of the socket (as text, ISO-8859-1). */
    val commands = mutableListOf<String>()

    /**
     * Pairs and connects the reader, answering its driver (until the driver is [configured]); [plain]: by the plain
     * SdmHandler.connect(address, name) (QR code, NFC tag, switch-device key) instead of by its Bluetooth type.
     */
    fun connect(configured: Boolean = true, plain: Boolean = false, beforeConnect: () -> Unit = {}): PlayedReader {
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        spp = readySdm()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(name)
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setBondedDevices(setOf(device))
        shadowOf(adapter).setEnabled(true)
        SdmManager.getInstance(app)!!.init()
        shadowOf(Looper.getMainLooper()).idle()
        beforeConnect()
        // connected as the device list adds a paired device: by its Bluetooth type (a classic one: SPP), or plainly
        assertEquals(0, if (plain) DeviceManagerHolder.getInstance().connect(address, name)
            else DeviceManagerHolder.getInstance().connectWithType(address, name, 1, BluetoothUtils.getDeviceType(device)))
        until { SerialDeviceManager.getInstance().findDevice(address)?.connectionState == 3 }
        socket = shadowOf(ReflectionHelpers.getField<BluetoothSocket>(ReflectionHelpers.getField<Any>(
            ReflectionHelpers.getField<Any>(ReflectionHelpers.getField<app.bluetoothutil.NamedList<Any>>(spp, "devices").findByName(address), "settings"),
            "connectedThread"), "socket"))
        if (configured) until { spp.isSetUp(address) }
        return this
    }

    fun scanner() = spp.getScanner(address)!!

    /** The reader sends [bytes] (a scan, a weight ...). */
    fun send(bytes: ByteArray) {
        socket.inputStreamFeeder.write(bytes)
        socket.inputStreamFeeder.flush()
    }

    fun send(text: String) = send(text.toByteArray(Charsets.ISO_8859_1))

    /**
     * The link drops: the reader's last bytes (a CR) come from a writer that is gone, so the link's next read fails. Once
     * the link is lost, the Bluetooth shadow hands the next connect a new socket (it keeps one, closed by the link).
     */
    fun drop() {
        kotlin.concurrent.thread { send("\r") }.join()
        until { SerialDeviceManager.getInstance().findDevice(address)?.connectionState == 4 }
        org.robolectric.shadows.ShadowBluetoothDevice.reset()
    }

    /** Lets the link and the driver run for [ms] (real time). */
    fun settle(ms: Long) { val end = System.currentTimeMillis() + ms; until { System.currentTimeMillis() >= end } }

    private var clock = 0L

    /**
     * Runs the main looper and answers the driver until [what] holds (20 s at most). The looper's clock keeps pace with
     * real time, as on a device: the SDM's looper timeouts (connect, set-up progress) race its real-time timers and
     * the driver's real-time byte delays, and a clock run ahead would fire them early.
     */
    fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        if (clock == 0L) clock = System.currentTimeMillis()
        while (!what() && System.currentTimeMillis() < end) {
            pump()
            Thread.sleep(10)
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(maxOf(1L, now - clock)))
            clock = now
        }
        assertTrue(what())
    }

    private var pending = ""

    private fun pump() {
        if (!::socket.isInitialized) return
        val sink = socket.outputStreamSink
        val n = sink.available()
        if (n <= 0) return
        val b = ByteArray(n)
        sink.read(b)
        // bytes may come one by one (a per-byte delay): a command is complete once [answer] takes it (non-null)
        pending += String(b, Charsets.ISO_8859_1)
        val reply = answer(pending) ?: return
        synchronized(commands) { commands.add(pending) }
        pending = ""
        if (reply.isNotEmpty()) send(reply)
    }

    /** The texts the keyboard got (IME_BROADCAST_SEND_STRING), in order. */
    fun keyboard(): List<String?> = shadowOf(app).broadcastIntents
        .filter { it.action == "com.norvalio.smkpro.action.IME_BROADCAST_SEND_STRING" }
        .map { it.getStringExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA") }

    /** Waits for the keyboard to get [count] texts; returns them. */
    fun keyboard(count: Int): List<String?> { until { keyboard().size >= count }; return keyboard() }
}
