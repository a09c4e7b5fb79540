/*
 * Drives a barcode scanner with short byte commands. Every send starts a timer that resends the
 * command until a reply arrives. Most replies end with '@'; processStandardResponse moves the
 * bytes before it into responseBytes and keeps the rest in inputBuffer. handleResponse routes each
 * reply by lastCommand to a parser and, on success, sends the next queued command or finishes the
 * mode or configuration. Command 6 downloads stored scans as a length-prefixed stream, which
 * processGetScans parses over as many calls as the data needs.
 */
package scanner;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class KDC200Scanner extends BaseScanner {


    /**
     * Indexed by command code and sent unchanged by sendCommand.
     */
    private final static byte[][] commandTable = {
            {},
            {'W'},
            {'M'},
            {'D'},
            {'G', 'Z', 'S', 'G'},
            {'N'},
            {'P'},
            {'b', 'T', 'W', '0'}
    };

    /**
     * Payload of the last '@'-terminated reply; null when nothing came before the '@'.
     */
    private byte[] responseBytes = null;
    private String responseText = new String();
    /**
     * memoryScanCount comes from the reply to command 5. expectedLength is the 3-byte total from
     * the scan download, and receivedLength counts the bytes consumed so far; startBatch zeroes
     * both.
     */
    private long memoryScanCount = 0, expectedLength = 0, receivedLength = 0;

    KDC200Scanner(String scannerName, String scannerAddress, ScannerListener listener, int number) {
        super(scannerName, scannerAddress, listener, number);
        deviceType = 1;
        startByte = 0;
        stopByte = 10;
        logger.log( "KDC200 scanner object created\n");
    }

    @Override
    public void startBatch() {
        super.startBatch();

        // The queue and the download counters are reset so that an earlier batch cannot affect
        // this download.
        commandQueue.clear();
        expectedLength = receivedLength = 0;
        results.clear();
        addCommand(7);
        addCommand(4);
        addCommand(2);
        addCommand(5);
        addCommand(6);
        sendCommand(1);
    }

    @Override
    public void startConfig() {
        super.startConfig();
        // Mode 3 marks configuration. The reply to command 2 calls finishConfig when no queued
        // command remains.
        mode = 3;
        addCommand(7);
        addCommand(4);
        addCommand(2);
        sendCommand(1);
    }

    /**
     * On the first chunk it reads a big-endian 24-bit total from the first 3 bytes. Each record is
     * a length byte L; the barcode is L-5 bytes starting 2 bytes after it, and the next record
     * starts L+1 bytes on. Example: 00 00 0A then L=9 gives a total of 10, copies 4 bytes from
     * offset 5, and moves to offset 13. Returns true once the consumed count reaches the total.
     */
    boolean processGetScans() {
        logger.log("KDC200Scanner.processGetScans\n");
        byte[] tmp = inputBuffer.toByteArray();

        // Any arriving data cancels the pending resend.
        stopPolling();

        int offset = 0;

        // parsing
        if (expectedLength == 0) {
            // With fewer than 3 bytes the total stays 0, the loop is skipped, and the bytes are
            // kept for the next call.
            if (inputBuffer.size() >= 3) {
                expectedLength = ((tmp[0] & 0xFF) << 16) +
                        ((tmp[1] & 0xFF) << 8) +
                        (tmp[2] & 0xFF);
                offset = 3;
                Log.d("scanners_lib", "detected total length " + expectedLength);
            }
        }

        Log.d("scanners_lib", "packet length " + tmp.length);

        while ((offset < tmp.length) && expectedLength > 0) {
            int currScanLength = (int) (tmp[offset] & 0xFF);
            Log.d("scanners_lib", "barcode length " + currScanLength);
            // Stops at a zero length byte, or when the record's L+1 bytes are not all buffered
            // yet.
            if (currScanLength >= tmp.length - offset || currScanLength <= 0)
                break;
            if (currScanLength < 5) {
                logger.logf("invalid barcode length: %d\n", currScanLength);
                offset += currScanLength + 1;
                continue;
            }
            byte[] scanData = new byte[currScanLength - 5];
            System.arraycopy(tmp, offset + 2, scanData, 0, scanData.length);
            String s = new String(scanData);
            results.add(s);
            Log.d("scanners_lib", "barcode #" + results.size());

            offset += currScanLength + 1;
        }

        // saving of excessive data
        inputBuffer.reset();
        // Unparsed bytes, such as a record cut across chunks, are kept for the next call.
        if (tmp.length - offset > 0)
            inputBuffer.write(tmp, offset, tmp.length - offset);

        // The count includes the 3 header bytes of the first chunk, so the example above counts 13
        // against a total of 10.
        receivedLength += offset;

        Log.d("scanners_lib", "packet " + tmp.length);
        Log.d("scanners_lib", "offset " + offset);
        Log.d("scanners_lib", "rest " + inputBuffer.size());
        Log.d("scanners_lib", "expecting " + expectedLength);
        Log.d("scanners_lib", "received " + receivedLength);
        logger.logf("packet: %d\n", tmp.length);
        logger.logf("offset: %d\n", offset);
        logger.logf("rest: %d\n", inputBuffer.size());
        logger.logf("expecting: %d\n", expectedLength);
        logger.logf("received: %d\n", receivedLength);

        if ((receivedLength >= expectedLength) && expectedLength > 0) {
            Log.d("scanners_lib", "all data received");
            logger.log("all data received\n");
            inputBuffer.reset();
            return true;
        }
        return false;
    }

    /**
     * Reads the first 4 payload bytes as a big-endian count: 00 00 01 02 gives 258.
     */
    boolean processMemoryCount() {
        boolean result = processStandardResponse();
        if (result && responseBytes != null && responseBytes.length >= 4) {
            memoryScanCount = ((responseBytes[0] & 0xFF) << 24) +
                    ((responseBytes[1] & 0xFF) << 16) +
                    ((responseBytes[2] & 0xFF) << 8) +
                    (responseBytes[3] & 0xFF);
            logger.logf("detected scans in memory: %d\n", memoryScanCount);
        }

        return result;
    }

    boolean processTextResponse() {

        boolean result = processStandardResponse();
        if (result && responseBytes != null) {
            pendingText = new String(responseBytes);
            sendToListener(109, -1, pendingText);
        }
        return result;
    }

    /**
     * Strips one leading '@' and then three leading zero bytes before the base class parses. For
     * example, '@' 00 00 00 'X' leaves just 'X'.
     */
    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 buffer) {


        if( buffer.byteAt(0) == 64) { // '@'
            byte[] b = buffer.toByteArray().clone();
            buffer.reset();
            buffer.write(b, 1, b.length - 1);
        }
        if( (buffer.size() >= 3) && (buffer.byteAt(0) == 0) && (buffer.byteAt(1) == 0) && (buffer.byteAt(2) == 0)) {
            byte[] b = buffer.toByteArray().clone();
            buffer.reset();
            buffer.write(b, 3, b.length - 3);
        }
        return super.parsePacketBuffer( buffer);
    }

    /**
     * responseText is cleared when no reply is complete or the reply has no payload, so a stale
     * value is never kept.
     */
    boolean processDataResponse() {
        boolean result = processStandardResponse();
        if (result && responseBytes != null && responseBytes.length > 0) {
            responseText = new String(responseBytes);
            sendToListener(119, -1, responseText);
        } else  responseText = "";
        return result;
    }

    /**
     * Splits at the first '@'. For example, "ABC@X" sets responseBytes to "ABC" and leaves "X"
     * buffered. With no '@' it returns false and leaves the buffer untouched.
     */
    boolean processStandardResponse() {
        logger.log("KDC200Scanner.processStandardResponse\n");

        final char endChar = '@'; // 64

        String tmp = new String(inputBuffer.toByteArray());
        int offset = tmp.indexOf(endChar);
        if (offset >= 0) {

            stopPolling();

            logger.log("response is OK\n");
            if (offset > 0) {
                responseBytes = new byte[offset];
                System.arraycopy(inputBuffer.toByteArray(), 0, responseBytes, 0, responseBytes.length);
            } else
                responseBytes = null;

            inputBuffer.reset();
            String rest = new String(tmp.substring(offset + 1));
            inputBuffer.write(rest.getBytes(), 0, rest.length());

            return true;
        } else {
            logger.log("response is FAIL\n");
            return false;
        }
    }

    /**
     * At most one resend timer exists at a time. stopPolling cancels both objects and sets them to
     * null.
     */
    TimerTask pollTask = null;
    Timer pollTimer = null;

    // resends the last command if no response arrives in time
    void startPolling(final int delay, final int period) {
        // run stops its own timer, and sendCommand starts a new one, so resends repeat every delay
        // milliseconds until a reply calls stopPolling.
        stopPolling();
        pollTask = new TimerTask() {
            @Override
            public void run() {
                stopPolling();
                sendCommand(lastCommand);

            }
        };

        pollTimer = new Timer();
        pollTimer.scheduleAtFixedRate(pollTask, delay, period);
    }

    void stopPolling() {
        if (pollTask != null)
            pollTask.cancel();
        if (pollTimer != null)
            pollTimer.cancel();
        pollTask = null;
        pollTimer = null;
    }

    /**
     * For commands 1, 7, 4, 5 and 6, a parsed reply sends the next queued command, or finishes the
     * mode when none is left. Command 2 finishes the configuration instead. Command 3 only
     * consumes its reply. The base class result is returned in every case.
     */
    @Override
    protected boolean handleResponse(ByteBuffer2 buffer) {
        boolean result = super.handleResponse( buffer);

        int nextCmdIndex;
        switch (lastCommand) {
            case 1:
            case 7:
                if (processStandardResponse()) {
                    nextCmdIndex = nextCommand();
                    if (nextCmdIndex > -1) {
                        sendCommand(nextCmdIndex);
                    } else {
                        finishMode();
                    }
                }
                break;
            case 2:
                if (processTextResponse()) {
                    nextCmdIndex = nextCommand();
                    if (nextCmdIndex > -1) {
                        sendCommand(nextCmdIndex);
                    } else {
                        finishConfig();
                    }
                }
                break;
            case 3:
                processStandardResponse();
                break;
            case 4:
                if (processDataResponse()) {
                    nextCmdIndex = nextCommand();
                    if (nextCmdIndex > -1) {
                        sendCommand(nextCmdIndex);
                    } else {
                        finishMode();
                    }
                }
                break;
            case 5:
                if (processMemoryCount()) {
                    nextCmdIndex = nextCommand();
                    if (nextCmdIndex > -1) {
                        sendCommand(nextCmdIndex);
                    } else {
                        finishMode();
                    }
                }
                break;
            case 6:
                if (processGetScans()) {
                    // Message 41 is sent once the whole scan download has arrived, before the
                    // queue moves on.
                    sendMessageDefault(41, -1, null);
                    nextCmdIndex = nextCommand();
                    if (nextCmdIndex > -1) {
                        sendCommand(nextCmdIndex);
                    } else {
                        finishMode();
                    }
                }
                break;
        }
        return result;
    }

    @Override
    public void releaseResource() {
        super.releaseResource();
        // Cancels the timer so that no resend fires after the resources are released.
        stopPolling();

    }

    @Override
    protected void sendCommand(int cmdCode) {
        super.sendCommand(cmdCode);
        onRawData( commandTable[cmdCode]);
        // Each send restarts polling, so the first resend comes 2000 ms later if no reply arrives.
        startPolling(2000, 10000);
    }
}
