package com.norvalio.smkpro.nfc

/**
 * Defers readScanFieldFloat(state), so each invoke reads the value current at that moment.
 */
internal class ScanFloatReader(private val state: p2.f_2) : Function0<Float> {
 override fun invoke(): Float = readScanFieldFloat(state)
}
