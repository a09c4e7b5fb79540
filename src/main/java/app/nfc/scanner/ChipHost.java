package app.nfc.scanner;

/**
 * What the TWN4 engine (Twn4Chip) reports to the reader driver that owns it, and how it reaches the reader.
 */
public interface ChipHost {
    /** A job has ended: jobId as in Twn4Chip.JOB_*, state 1 success, 0 failure, 4 no tag info, 6 tag type not supported, -13 locked. */
    void onSectorKeyChanged(int jobId, int state);

    /** An ID read from a card, to be posted. */
    void logDebug(String text);

    /** An error message for the user. */
    void logError(String text);

    /** A message for the user. */
    void logMessage(String text);

    /** A question or confirmation for the user. */
    void logInfo(String text);

    /** The reader's information (version). */
    void logNotice(String text);

    /** The reader's hash text (BLE readers). */
    void logWarning(String text);

    /** The reader's working mode text. */
    void logTrace(String text);

    /** The working mode the driver keeps for the reader. */
    String getName();

    /** Asks the driver for its status. */
    void flush();

    /** Sends a command frame to the reader; commandId is the job's command, kept for a resend. */
    void sendData(byte[] data, int commandId);

    /** The AFI waiting to be written (0: none). */
    byte readByte();

    /** The AFI write has ended: true when written. */
    void setConnected(boolean status);

    /** No answer came from the reader: resend or reconnect. */
    void disconnect();

    void sendUnusedCommand(String unused, byte[] data, int blockIndex);

    void sendUnusedCommandB(String unused, byte[] data, int blockIndex);
}
