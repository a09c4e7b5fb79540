/*
 * A TruConnectScanner variant that switches an RTS1 line on and off while entering command mode,
 * and whose response handler only acts on those two switching commands.
 */
package scanner;

public class Eub4TruConnectResetScanner extends TruConnectScanner {

    Eub4TruConnectResetScanner(
            String    deviceName,
            String    deviceAddress,
            ScannerListener listener,
            int       firmWareVersion) {

        super(deviceName, deviceAddress, listener, firmWareVersion);
        deviceType      = 238;
        log.print("EUB4TruConnectResetScanner object created\n");
    }

    /**
     * Drops pending commands and queues 6, 14, 15 and 3 in that order, then sends command 5 at
     * once, so the RTS1 toggles are queued between commands 6 and 3.
     */
    @Override
    void enterCmdMode() {
        log.print("EUB4TruConnectResetScanner.startConfig\n");
        commandQueue.clear();
        addCommand(6);
        addCommand(14);     // RTS1 line on
        addCommand(15);     // RTS1 line off
        addCommand(3);
        sendCommand(5);
    }

    /**
     * Always returns true. For commands 14 and 15 it resets lastCommand to 0 and logs the line
     * state; responses to any other command are left untouched.
     */
    @Override
    public boolean processResponseData(String data) {
        boolean res     = true;
        log.printf("EUB4TruConnectResetScanner. Current command: %d\n", lastCommand);
        switch (lastCommand) {
            case 14:
                lastCommand = 0;
                sendLogText("RTS1 line ON");
                break;
            case 15:
                lastCommand = 0;
                sendLogText("RTS1 line OFF");
                break;
        }
        return res;
    }
}
