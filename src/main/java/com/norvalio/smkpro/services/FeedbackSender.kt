package com.norvalio.smkpro.services

import model.Feedback
import repository.FeedbackRepository
import utils.DeviceInfo

class FeedbackSender(
    private val ime: SmkProKeyboardIME,
    private val message: String
) : () -> Unit {
    override fun invoke() {
        // Email and name are always sent blank; only device ID and message vary.
        val data = Feedback(
            deviceId = DeviceInfo.getDeviceId(ime.baseContext),
            message = message,
            email = "",
            name = ""
        )
        FeedbackRepository(ime.baseContext).sendFeedback(data)
    }
}
