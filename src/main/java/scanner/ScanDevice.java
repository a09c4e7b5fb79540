/*
 * Contract for a device that buffers incoming bytes, parses them, and exposes its output and
 * framing bytes.
 */
package scanner;

public interface ScanDevice {
    boolean processBuffer();
    void storeAttachData(ByteBuffer2 inBuff);

    String getDeviceAddress();

    ByteBuffer2 getOutputBuffer();

    void storeData(ByteBuffer2 buffer);
    void startConfig();
    void release();
    void setRawMode(boolean enabled);
    void setStartByte(int command);
    void setActionByte(int status);
}
