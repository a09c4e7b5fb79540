package listeners

/**
 * What the keyboard view reports to the input method (SmkProKeyboardIME) when keys are used.
 */
interface OnKeyboardActionListener {
    /** A key was pressed; [primaryCode] is its code (a character or one of the negative special codes). */
    fun onKey(primaryCode: Int)

    /** Two code points of one key (e.g. a surrogate pair) to type in order. */
    fun onTwoKeys(first: Int, second: Int)

    /** Three code points of one key to type in order. */
    fun onThreeKeys(first: Int, second: Int, third: Int)

    /** A key was released. */
    fun onRelease(primaryCode: Int)

    /** A key with an output text was pressed. */
    fun onText(text: String)

    fun moveCursorLeft()

    fun moveCursorRight()

    /** Rebuilds the letter layout when the input method flagged it. */
    fun resetKeyboardIfNeeded()

    /** The NFC key: opens the NFC reading screen. */
    fun onSend()

    /** Long press on the language key: opens the language list. */
    fun onSelectLanguage()

    /** Long press on the space bar: command to the reader or reader scan. */
    fun onActionKey()

    fun onStartVoiceRecognition()

    fun onCameraScan()
}
