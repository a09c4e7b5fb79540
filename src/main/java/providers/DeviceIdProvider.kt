package providers

import android.content.Context
import app.bluetoothutil.BluetoothUtils

/**
 * The device id that the SDM licence check uses, also shown on the registration screen and sent
 * with the logs.
 */
class DeviceIdProvider(private val context: Context) {
    fun getDeviceId(): String = BluetoothUtils.detectDeviceId(context)
}
