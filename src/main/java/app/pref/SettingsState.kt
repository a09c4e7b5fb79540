package app.pref

/**
 * Snapshot of the stored keyboard settings that DataStoreRepository mirrors; each default is the
 * one DataStoreRepository falls back to when the key is not stored.
 */
data class SettingsState(
    val showKeyPreview: Boolean = false,
    val longPressSymbol: Boolean = false,
    val longPressDelay: Int = 400,
    val vibrateOnKey: Boolean = false,
    val showPopup: Boolean = false,
    val showKeyBoarder: Boolean = true,
    val voiceTyping: Boolean = false,
    val postingDelay: Long = 30,
    val postCmdBeforePostingData: String = "",
    val postfix: String = "",
    val postAction: Int = 1,
    val keyboardHeight: Int = 100,
    val selectedKeyboard: Int = 0,
    val languages: List<Int> = listOf(0),
    val triggerScan: Boolean = false,
    val actionCommand: String = "",
    val cmdDataHex: Boolean = false
)
