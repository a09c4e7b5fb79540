/*
 * Feeds a fixed-framing scanner's parsed results through a four-character trailer check, and logs
 * its configuration and command traffic around the base scanner. Each parsed result that is at
 * least four characters long has its last four characters compared with the previous trailer. A
 * new trailer is sent back through onRawData and cut off the result. A repeated trailer is left in
 * place. Configuration ends as soon as the base class starts it.
 */
package scanner;

public class LaserchampScanner extends BaseScanner {
    private static final byte[][] commandTable = { new byte[0] };
    String prefix = "";
    private boolean stripTrailerEnabled = true;
    private String lastWrittenValue = "";

    LaserchampScanner(String address, String name, ScannerListener manager, int type) {
        super(address, name, manager, type);
        deviceType = 28;
        AppContext.log.log("Laserchamp scanner object created\n");
        startByte = 2;
        stopByte = 13;
    }

    // Function to write a String value if it is different from the last value
    // Returns true if the value was different, false otherwise
    private boolean writeIfChanged(String value) {
        // The buffer starts as five 6s, and the copy overwrites only the front. A four-character
        // trailer such as "ABCD" becomes A, B, C, D followed by one 6.
        byte[] returnedData = new byte[] { 6, 6, 6, 6, 6 };

        if (lastWrittenValue.contentEquals(value))
            return false;

        System.arraycopy(value.getBytes(), 0, returnedData, 0, value.length());

        onRawData(returnedData);
        lastWrittenValue = value;
        return true;
    }

    @Override
    public void startConfig() {
        AppContext.log.log("LaserchampScanner.startConfig\n");

        super.startConfig();

        finishConfig();
    }

    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 buffer) {
        boolean result = super.parsePacketBuffer(buffer);

        // When "12345678" follows a trailer of "1111", "5678" is written and the result becomes
        // "1234". When "5678" repeats, nothing is written and the result keeps all 8 characters.
        if (result && stripTrailerEnabled && this.result.length() >= 4) {
            // strip the last 4 characters when they differ from the previously written value
            if (writeIfChanged(this.result.substring(this.result.length() - 4))) {
                this.result = this.result.substring(0, this.result.length() - 4);
            }
        }

        return result;
    }

    @Override
    protected boolean handleResponse(ByteBuffer2 buffer) {
        boolean result = super.handleResponse(buffer);

        AppContext.log.log("LaserchampScanner.processCommandResponse\n");

        return result;
    }

    @Override
    protected void sendCommand(int cmd) {
        AppContext.log.log("LaserchampScanner.sendCommand\n");

        super.sendCommand(cmd);

        // The table holds a single empty entry, so index 0 is the only valid cmd.
        onRawData(commandTable[cmd]);
    }

}
