package repository

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.norvalio.smkpro.R
import model.Feedback

/**
 * Sends feedback the way the About screen writes to support: a letter to the support address, opened in the user's
 * e-mail app, with the device id and the message (and the sender's name and e-mail when given).
 */
class FeedbackRepository(private val context: Context) {
    /** False when no e-mail app is there to send it. */
    fun sendFeedback(feedback: Feedback): Boolean {
        val text = listOf(feedback.deviceId, feedback.name, feedback.email, feedback.message).filter { it.isNotEmpty() }
        val letter = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.app_support_email)))
            .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.support_letter_title))
            .putExtra(Intent.EXTRA_TEXT, text.joinToString("\n"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(letter)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
