package providers

import android.content.Context
import app.bluetoothutil.BluetoothUtils

/**
 * The id SdmHandler checks registration keys against (BluetoothUtils.detectDeviceId).
 */
class SdmDeviceIdProvider(private val context: Context) : DeviceIdProvider {
    override fun getDeviceId(): String = BluetoothUtils.detectDeviceId(context)
}
