package bluetooth

import android.Manifest
import android.bluetooth.BluetoothSocket
import android.os.Handler
import android.os.Looper
import android.os.Message
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import com.norvalio.smkpro.host.waitFor

/** The SPP link: connect to a paired reader, bytes it sends come out as message 112, writes reach it. */
@RunWith(RobolectricTestRunner::class)
class BluetoothServiceTest {
    private val address = "00:11:22:33:44:55"
    private val messages = mutableListOf<Message>()
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            messages.add(Message.obtain(msg))
        }
    }

    @Test
    fun connectsReceivesAndSends() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN)
        val service = BluetoothService(handler, address, logging.LoggerFactory.getLogger())
        service.connect(address, true)
        waitFor { service.state == 3 }
        waitFor { messages.any { it.what == 113 && it.arg1 == 3 } }
        assertEquals(address, messages.first { it.what == 113 && it.arg1 == 3 }.data.getString("address"))

        val connected = ReflectionHelpers.getField<Any>(service, "connectedThread")
        val socket = ReflectionHelpers.getField<BluetoothSocket>(connected, "socket")
        val reader = shadowOf(socket)

        // the reader sends a barcode framed STX .. CR
        val scan = byteArrayOf(0x02) + "0123456789".toByteArray() + byteArrayOf(0x0D)
        reader.inputStreamFeeder.write(scan)
        reader.inputStreamFeeder.flush()
        waitFor { messages.any { it.what == 112 } }
        val got = messages.filter { it.what == 112 }.flatMap { it.data.getByteArray("data")!!.toList() }
        assertArrayEquals(scan, got.toByteArray())

        // a command to the reader goes out unchanged
        val cmd = byteArrayOf(0x1B, 0x5D, 0x42, 0x41, 0x54, 0x54, 0x0D)
        service.write(cmd)
        val out = ByteArray(cmd.size)
        var n = 0
        while (n < cmd.size) n += reader.outputStreamSink.read(out, n, cmd.size - n)
        assertArrayEquals(cmd, out)

        service.stop()
        waitFor { messages.any { it.what == 113 && it.arg1 == 0 } }
    }
}
