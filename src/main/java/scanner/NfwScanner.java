/*
 * Runs a repeating tag read: startConfig empties the queue and calls sendCommand(1), which
 * schedules a Runnable on a main-thread Handler that feeds the command bytes to onRawData after
 * settings.responseTimeout milliseconds. Replies reach checkForAnswer through parsePacketBuffer or
 * handleResponse. Each valid Oem200Frame posts its CSN, or its PACS number if nonzero, and queues
 * command 1 again, so reading repeats until cancelPendingCommand removes the scheduled send.
 * lastCommand, the buffers and pendingCommand are the state these paths share.
 */
package scanner;

import android.os.Handler;
import android.os.Looper;

public class NfwScanner extends RfidScanner {

    /**
     * Indexed by command number; index 1 is the only entry sent here, and index 0 is empty.
     */
    private static final byte[][] commandTable = new byte[][]{
            new byte[]{
            },
            new byte[]{ // cmdTag
                    (byte) 0xff, 0x53, 0x00, 0x07, 0x00, 0x00, 0x60, 0x46,
            }
    };
    static byte[][] commandTable() {
        return commandTable;
    }

    Oem200Frame frame;
    final private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The one scheduled send, kept so that a reschedule or cancelPendingCommand can remove it; at
     * most one is pending at a time.
     */
    private Runnable pendingCommand;

    private String serialNumber;

    NfwScanner(String sdk, String deviceAddr, ScannerListener listener, int typeId) {
        super(sdk, deviceAddr, listener, typeId);

        deviceType = 44;
        ScannerHandler.logger.log("NFWScanner scanner object created\n");
    }

    private boolean processStandardFrame(ByteBuffer2 strData) {
        boolean result = false;
        ScannerHandler.logger.log("NFWScanner.processStandardFrame:\n");
        // Null or fewer than five bytes counts as no answer; this covers the zero-byte replies
        // that checkForAnswer empties before calling here.
        if (strData == null || strData.size() < 5) {
            ScannerHandler.logger.log("NFWScanner.processStandardFrame m_strSavedData.length()<5\n");
            return false;
        }
        if (licensed) {
            ScannerHandler.logger.logHex(strData.toByteArray());
        }

        frame = new Oem200Frame(strData);
        if (frame.isValid()) {
            ScannerHandler.logger.log("NFWScanner.processStandardFrame frame correct!!!\n");
            ByteBuffer2 csnPacket = frame.csnPacket;
            // A non-empty CSN takes precedence. csnPacket stays null for frames whose command is
            // not raw data, and then only a nonzero PACS number is posted.
            if (csnPacket != null && !csnPacket.isEmpty()) {
                processTagSerial(bytesToHexUpTo(frame.csnPacket.getBuffer(), frame.csnPacket.size()));
            } else {
                int pacsNumber = frame.getPacs();
                if (pacsNumber != 0) {
                    outputBuffer.reset();
                    inputBuffer.reset();
                    this.result = "";
                    // A PACS value of 256 is posted as the text 256, after the buffers and result
                    // are emptied.
                    String num = String.format("%d", pacsNumber);
                    ScannerHandler.logger.logf("NFWScanner.detected PACS: %d\n", pacsNumber);
                    postString(num); // completes reading
                }
            }
            ScannerHandler.logger.log("NFWScanner.processStandardFrame frame correct payload NOT null!!!\n");
            result = true;
        } else ScannerHandler.logger.log("NFWScanner.processStandardFrame frame not correct\n");
        return result;
    }

    private void processTagSerial(String serial) {
        ScannerHandler.logger.log("NFWScanner.processTagAsGetCSN\n");
        // A positive stopBits selects formatting by ID bit count; zero or less uses the EPC/TID
        // conversion with the same posting format and security setting.
        if (settings.stopBits > 0) {
            serialNumber = formatWithIdBitCount(
                    serial,
                    epcPostingFormat,
                    settings.security,
                    settings.stopBits,
                    settings.enabled);
        } else {
            serialNumber = convertEpcTidData(serial, epcPostingFormat, settings.security);
        }

        // send
        postString(serialNumber);
    }

    @Override
    public void startConfig() {
        ScannerHandler.logger.log("NFWScanner.startConfig\n");
        super.startConfig();
        // prepare queue
        retryCount = 3;
        // The queue is emptied and any earlier deferred send is cancelled before sendCommand(1),
        // so only one scheduled send remains.
        commandQueue.clear();

        finishConfig();
        cancelPendingCommand();
        sendCommand(1);
    }

    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 byteBuffer) {
        // correct clean binary packet
        ScannerHandler.logger.log("NFWScanner.parsePacket\n");
        stopResponseTimer3();
        return checkForAnswer(byteBuffer);
    }

    @Override
    protected boolean handleResponse(ByteBuffer2 inputBuffer) {
        ScannerHandler.logger.log("NFWScanner.processCommandResponse\n");
        // The base class sees the buffer first, but the value returned is checkForAnswer's, not
        // the base class's.
        super.handleResponse(inputBuffer);
        return checkForAnswer(inputBuffer);
    }

    @Override
    protected void sendCommand(int commandIndex) {
        ScannerHandler.logger.logf("NFWScanner.sendCommand: %d\n", commandIndex);
        // Queue command
        lastCommand = commandIndex;
        switch (lastCommand) {
            case 1:
                // settings.responseTimeout becomes the postDelayed delay in milliseconds, so it
                // sets the pause before each read.
                int tagDelay = settings.responseTimeout;
                ScannerHandler.logger.logf("NFWScanner.startTagSearching delay %d\n", tagDelay);
                sendCommandDelayed(commandIndex, tagDelay);
                break;
            default:
                break;
        }

    }

    @Override
    public void onRawData(byte[] data) {
        startResponseTimer(1000, 1000);
        super.onRawData(data);
    }

    public void cancelPendingCommand(){
        if(pendingCommand != null){
            handler.removeCallbacks(pendingCommand);
            pendingCommand = null;
        }
    }

    boolean checkForAnswer(ByteBuffer2 incomingString) {
        ScannerHandler.logger.log("NFWScanner.CheckForAnswer\n");
        boolean commandComplete = false;
        if (incomingString == null) {
            ScannerHandler.logger.log("NFWScanner.CheckForAnswer: data is 'null'. break.\n");
            return false;
        }
        if (licensed) {
            ScannerHandler.logger.log("rest of data:\n");
            ScannerHandler.logger.logHex(incomingString.getBuffer());
        }
        ScannerHandler.logger.logf("NFWScanner.CheckForAnswer. m_iLastCmdSent=%d\n", lastCommand);
        ScannerHandler.logger.logf("NFWScanner.CheckForAnswer.Command list size : %d\n", commandQueue.size());

        // A lone one- or two-byte zero reply is discarded by emptying both buffers;
        // processStandardFrame then sees fewer than five bytes and returns false.
        if (incomingString.size() == 1 && incomingString.byteAt(0) == 0) {
            ScannerHandler.logger.log("NFWScanner.CheckForAnswer.clear 1 zero\n");
            incomingString.reset();
            inputBuffer.reset();
        } else if (incomingString.size() == 2 && incomingString.byteAt(0) == 0 && incomingString.byteAt(1) == 0) {
            ScannerHandler.logger.log("NFWScanner.CheckForAnswer.clear 2 zeros\n");
            incomingString.reset();
            inputBuffer.reset();
        }
        // Only command 1 has a handler; for any other lastCommand the reply is left alone and
        // false is returned.
        switch (lastCommand) {
            case 1:
                if (processStandardFrame(incomingString)) {
                    // Buffers and queue are emptied before command 1 is queued, so the repeat is
                    // the only queued command when nextCommand runs.
                    inputBuffer.reset();
                    commandQueue.clear();
                    outputBuffer.reset();
                    addCommand(1);	//Repeat command Tag
                    commandComplete = true;
                } else commandComplete = false;
                break;
        }
        if (commandComplete) {
            int next = nextCommand();
            if (next > -1)
                sendCommand(next);
        }
        return commandComplete;
    }

    public void sendCommandDelayed(int commandCode, long delay){
        // Removing the earlier Runnable first keeps a single scheduled send per scanner.
        if(pendingCommand != null)
            handler.removeCallbacks(pendingCommand);
        pendingCommand = new Runnable() {
            @Override
            public void run() {
                ScannerHandler.logger.log("NFWScanner. deferred sending command\n");
                onRawData(commandTable()[commandCode]);
            }
        };
        handler.postDelayed(pendingCommand, delay);
    }
}
