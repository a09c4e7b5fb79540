package scanner;

/**
 * Contract for a device fed with input and driven by start, stop, commands and status.
 */
public interface ScanDevice {
    boolean isReady();
    void onInput(ByteBuffer2 inBuff);

    String getText();

    ByteBuffer2 getBuffer();

    void onData(ByteBuffer2 buffer);
    void onStart();
    void onStop();
    void setEnabled(boolean enabled);
    void onCommand(int command);
    void onStatus(int status);
}
