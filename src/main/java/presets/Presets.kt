package presets

/**
 * The two registration key sets SdmManager.init hands to the device manager (SioManager.configure 1 and 2).
 * The keys themselves are not part of this source: all zero.
 */
object Presets {
    val configA: LongArray = longArrayOf(0L, 0L, 0L, 0L)
    val configB: LongArray = longArrayOf(0L, 0L, 0L, 0L)
}
