package messages

/**
 * A notice for the user, sent by a view model and shown by its screen as a toast.
 */
sealed class Message {
    data class Info(val message: String) : Message()
    data class Success(val data: String) : Message()
    data class Error(val message: String) : Message()
}
