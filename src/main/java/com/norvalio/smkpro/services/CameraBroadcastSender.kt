/*
 * Waits 300 ms, then broadcasts the camera action with the key and a true camera flag as extras.
 */
package com.norvalio.smkpro.services

import android.content.Intent
import kotlinx.coroutines.delay

class CameraBroadcastSender(
    private val key: String,
    private val ime: SmkProKeyboardIME
) {
    suspend operator fun invoke() {
        delay(300L)
        val broadcastIntent = Intent("com.norvalio.smkpro.action.IME_BROADCAST_CAMERA").apply {
            putExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA", key)
            putExtra("com.norvalio.smkpro.action.EVENT_CAMERA_EXTRA", true)
            // Limits delivery to receivers inside the keyboard service's own package.
            setPackage(ime.packageName)
        }
        ime.sendBroadcast(broadcastIntent)
    }
}
