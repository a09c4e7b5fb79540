package com.norvalio.smkpro.nfc

/**
 * Defers readPortraitFieldFloat(state), so each invoke reads the value current at that moment.
 */
internal class PortraitFloatReader(private val state: p2.f_2) : Function0<Float> {
 override fun invoke(): Float = readPortraitFieldFloat(state)
}
