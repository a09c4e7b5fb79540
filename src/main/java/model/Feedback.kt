package model

/** A feedback letter of FeedbackSender: the device id, the user's message, and the sender's e-mail and name. */
data class Feedback(
    val deviceId: String,
    val message: String,
    val email: String,
    val name: String
)
