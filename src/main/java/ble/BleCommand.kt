package ble

/**
 * The events AppStartViewModel sends to the app start screen; its first one is [Initial].
 */
sealed class BleCommand {
    object Initial : BleCommand()
}
