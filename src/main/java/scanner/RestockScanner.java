/*
 * Queries the Restock scanner's serial number during configuration: startConfig sends command 1,
 * sendCommand passes the matching frame to onRawData, and handleResponse parses the "ID" reply,
 * reports it as event 109, then sends the next command or finishes configuration.
 */
package scanner;

import java.util.regex.Pattern;

public class RestockScanner extends BaseScanner {
    /**
     * Indexed by command number; entry 0 is empty and entry 1 is the carriage-return-terminated
     * serial query.
     */
    private static final byte[][] frames = {
            {},
            {'I', 'D', 0x0d} // read serial number
    };

    String lastId = "";

    RestockScanner(String macAddress, String name, ScannerListener listener, int id) {
        super(macAddress, name, listener, id);
        this.deviceType = 2;
        this.startByte = 0;
        // Replies end with a carriage return, the delimiter readSerialNumber searches for.
        this.stopByte = 0x0d;

        AppContext.log.print("Restock scanner object created\n");
    }

    @Override
    public void startConfig() {
        AppContext.log.print("RestockScanner.startConfig\n");
        super.startConfig();
        sendCommand(1);
    }

    boolean readSerialNumber() {
        AppContext.log.print("RestockScanner.processReadScannerSNResponse\n");

        // Example: buffer "ID12345\rX" sets pendingText to "12345", leaves "X" in inputBuffer and
        // returns true; without "ID" or a following carriage return it returns false and leaves
        // the buffer as it was.
        String response = new String(inputBuffer.toByteArray());
        int startPos = response.indexOf("ID");
        if (startPos == -1)
            return false;
        startPos += 2;

        int endPos = response.indexOf("\r", startPos);
        if (endPos == -1)
            return false;

        this.pendingText = response.substring(startPos, endPos);

        response = response.replaceFirst(Pattern.quote("ID" + pendingText + "\r"), "");
        inputBuffer.reset();
        inputBuffer.write(response.getBytes(), 0, response.length());

        AppContext.log.printf("Response is OK, scanner SN: %s\n", pendingText);
        sendToListener(109, -1, pendingText);
        return true;
    }

    @Override
    protected boolean handleResponse(ByteBuffer2 buffer) {
        boolean status = super.handleResponse(buffer);
        AppContext.log.print("RestockScanner.processCommandResponse\n");
        // Other commands get only the base handling.
        if (lastCommand == 1) {
            if (readSerialNumber()) {
                int nextCommand = nextCommand();
                if (nextCommand > -1)
                    sendCommand(nextCommand);
                else
                    finishConfig();
            }
        }
        return status;
    }

    @Override
    protected void sendCommand(int command) {
        AppContext.log.print("RestockScanner.sendCommand\n");
        super.sendCommand(command);
        onRawData(frames[command]);
    }
}
