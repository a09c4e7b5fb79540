/*
 * Sends the message as feedback through a repository built on the service's base context, tagged
 * with the detected device id and with empty email and name.
 */
package com.norvalio.smkpro.services

import model.Feedback
import repository.FeedbackRepository
import app.bluetoothutil.BluetoothUtils

class FeedbackSender(
    private val ime: SmkProKeyboardIME,
    private val message: String
) : () -> Unit {
    override fun invoke() {
        val data = Feedback(
            deviceId = BluetoothUtils.detectDeviceId(ime.baseContext),
            message = message,
            email = "",
            name = ""
        )
        FeedbackRepository(ime.baseContext).sendFeedback(data)
    }
}
