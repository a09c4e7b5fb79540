package com.norvalio.smkpro.nfc

import com.airbnb.lottie.compose.LottieAnimationState

/**
 * Defers the read of the animation progress, so each invoke reads the value current at that moment.
 */
internal class PortraitFloatReader(private val state: LottieAnimationState) : Function0<Float> {
 override fun invoke(): Float = state.value
}
