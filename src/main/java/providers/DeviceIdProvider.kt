package providers

/**
 * The device id that the SDM licence check uses, also shown on the registration screen and sent
 * with the logs. The app's one is SdmDeviceIdProvider.
 */
fun interface DeviceIdProvider {
    fun getDeviceId(): String
}
