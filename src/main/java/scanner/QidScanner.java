/*
 * Drives an RFID reader over a byte stream using frames made of a 10-byte header followed by
 * attribute-value pairs (AVPs), each with a 6-byte flags/length/code prefix. Outgoing commands are
 * byte arrays held in the static nCmd table and addressed by command ids. They are queued with
 * addCommand and sent one at a time by sendCommand, and handleResponse sends the next queued id
 * after each processed reply. Incoming bytes collect in inputBuffer, where processStandardFrame2
 * finds a header, splits AVPs with parseAvp and acts on them in processAvp, posting tag data,
 * reader info or EPC write results. startConfig sends an abort, then a timer runs
 * startDelayedConfig, which queues info, power and antenna commands and starts reading. A watchdog
 * timer restarts configuration when a firmware-revision probe goes unanswered.
 */
package scanner;

import android.os.SystemClock;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class QidScanner extends RfidScanner {
    /**
     * Command ids: each one indexes nCmd and is stored in lastCommand, so handleResponse and
     * onNoResponse know which reply is pending. nPointOfSource takes ids 12 through 15, one per
     * antenna.
     */
    static final int nAbort = 1;
    final int nConstReadZero = 2;
    final int nStartDiscover = 3;
    final int nStartContinuous = 4;
    final int nStartInventory = 5;
    final int nReadEPC = 6;
    final int nReadInfo = 7;
    final int nReadRev = 8;
    final int nSetPower = 9;
    final int nSetBaudRate = 10;
    final int nWriteEPC = 11;
    final int nPointOfSource = 12;

    final int modeOff = 0;
    final int modeOn = 1;

    /**
     * Command bytes indexed by the ids above. Its 16 slots make nPointOfSource + 3 = 15 the last
     * one. It is static, so all instances share it, and methods rewrite it in place: power bytes
     * 24..27 of slot 9, bit 0 of byte 63 in slots 3 to 5, and whole arrays in slots 6, 11 and 12
     * to 15.
     */
    protected final static byte nCmd[][] = new byte[][]{
            {}, {-85}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}
    };
    private static final byte emptyBytes[] = new byte[0];
    /**
     * Copied, never modified, by makeReadPointOfSource, which patches bytes 17, 31 and 42 of each
     * copy.
     */
    private static final byte[] readPointTemplate = new byte[]{};
    String writtenEpc;
    /**
     * Hex of the last EPC AVP. It is kept so a later user-data AVP (code 77) can be combined with
     * it, and it is cleared after that post.
     */
    String strEpc;
    String strUserData;
    /**
     * Stays -1 until a code-34 AVP sets it; rssi is set from code-122 AVPs. Both go with every
     * postData call.
     */
    int antenna = -1;
    int rssi = 0;
    /**
     * Set true by a processed continuous-mode reply and false by a processed inventory reply.
     */
    boolean bContinuousMode = false;
    /**
     * Persists across frames. While it is true, processStandardFrame2 skips the header search, and
     * parseAvp compares offsets to Header.messageLength. It is cleared when parseAvp reaches that
     * length or cannot resynchronise.
     */
    boolean bHeaderFound = false;
    /**
     * The last header parsed from incoming data; the field shares its name with the nested type.
     */
    Header Header = new Header();
    /**
     * AVPs from the current parse pass. processStandardFrame2 clears the list before each pass,
     * parseAvp appends to it, and processAvp consumes it.
     */
    ArrayList<Avp> avps = new ArrayList<>();
    /**
     * Message id for read-user-memory commands. It is incremented after each such command is built
     * and when an EPC write is queued.
     */
    int iReadCounter = 5;
    String m_strReaderModel = "";
    String m_strReaderSerial = "";
    String m_strFWRelease = "";
    String m_strAntenna = "";
    /**
     * Set by a code-118 AVP. After that, startDelayedConfig no longer queues the revision and info
     * requests.
     */
    boolean readerInfoReceived = false;
    protected int[] antennaList = new int[]{};
    /**
     * EPC write steps. A code-17 AVP in mode 5 sends an abort and sets bWaitingAbort. The next
     * code-2 result switches to bEPCWriting and queues the write. The code-2 result after that
     * reports the outcome.
     */
    boolean bEPCWriting = false;
    boolean bWaitingAbort = false;
    /**
     * Power value that 100 percent maps to in setUnusedLevelB.
     */
    protected int maxPower = 150;
    int reservedIndex = -1;
    /**
     * True from construction until startDelayedConfig runs. Until then, processStandardFrame2
     * returns true without parsing anything.
     */
    boolean waitingReset = true;
    /**
     * When both flags are false, any received frame schedules configuration through
     * startDelayedConfigTimer.
     */
    boolean m_bConfiguring = false;
    boolean m_bConfigured = false;

    /**
     * Timer1/T1 drive delayed configuration and Timer2/T2 the watchdog. Each pair is cancelled and
     * nulled together by its stop method.
     */
    TimerTask m_timerT1;
    Timer m_Timer1;
    TimerTask m_timerT2;
    Timer m_Timer2;
    TimerTask m_timerT3;
    Timer m_Timer3;

    /**
     * Once releaseResource sets this flag, neither timer is started again.
     */
    boolean m_bReleaseResource = false;
    /**
     * Set when the watchdog sends its revision probe. Any frame that yields AVPs clears it.
     */
    boolean m_bWaitingResponse = false;
    /**
     * Counts reconfigurations started by onNoResponse. They are allowed only while the count is
     * below 2, and a completed setup resets it to 0.
     */
    int m_iCntNoResponse = 0;

    /**
     * Runs on the delayed-config timer thread. It resets queue, parsed AVPs and input, then queues
     * setup commands and starts reading by sending the first queued command. synchronized keeps it
     * from interleaving with frame parsing.
     */
    private synchronized void startDelayedConfig() {
        ScannerHandler.logger.print("ScanfobQIDScanner.delayedStartConfig\n");
        waitingReset = false;
        m_bConfiguring = true;
        commandQueue.clear();
        avps.clear();
        inputBuffer.reset();
        if (!readerInfoReceived) {
            // Revision, then info, so the code-118 info reply can report the firmware release
            // taken from the revision reply.
            addCommand(8);
            addCommand(7);
        }
        // Power first, then the per-antenna commands that setupAntennas adds. Replies are taken in
        // queue order.
        addCommand(9);
        setupAntennas(settings.txBuffer);
        // Constant read starts when constantRead is set or deviceType is 38; every other case
        // starts discovery. Both branches on bContinuousMode decide the same way.
        if (constantRead) {
            ScannerHandler.logger.print("m_bConstantRead = true\n");
            startConstantRead();
        } else {
            ScannerHandler.logger.print("m_bConstantRead = false\n");
            if (bContinuousMode) {
                if (deviceType == 38) {
                    startConstantRead();
                } else {
                    startDiscovery();
                }
            } else {
                if (deviceType == 38) {
                    startConstantRead();
                } else {
                    startDiscovery();
                }
            }
        }
    }

    /**
     * One attribute-value pair. avpLength counts the 6-byte prefix plus the data, because parseAvp
     * copies avpLength - 6 data bytes.
     */
    public static class Avp {
        int flags;
        int avpLength;
        int avpCode;
        ByteBuffer2 avpData;

        /**
         * Writes flags, length and code as big-endian 16-bit values, then the data bytes. avpData
         * must be set first.
         */
        byte[] serialize() {
            ByteBuffer2 dos = new ByteBuffer2(1);
            dos.writeByte(flags >> 8 & 0xff);
            dos.writeByte(flags & 0xff);
            dos.writeByte(avpLength >> 8 & 0xff);
            dos.writeByte(avpLength & 0xff);
            dos.writeByte(avpCode >> 8 & 0xff);
            dos.writeByte(avpCode & 0xff);
            dos.write(avpData.toByteArray(), 0, avpData.size());
            return dos.toByteArray();
        }
    }

    /**
     * Wire header of 10 bytes: version and messageId as 16 bits, vendorId as 32 bits,
     * messageLength as 16 bits, all big-endian.
     */
    public static class Header {
        int
                version,
                messageId,
                vendorId,
                messageLength
                ;

        /**
         * Only the low 16 bits of version, messageId and messageLength are written. For example, a
         * messageLength of 0x1234 becomes 12 34.
         */
        byte[] serialize() {
            ByteBuffer2 dos = new ByteBuffer2(1);
            dos.writeByte(version >> 8 & 0xff);
            dos.writeByte(version & 0xff);

            dos.writeByte(messageId >> 8 & 0xff);
            dos.writeByte(messageId & 0xff);

            dos.writeByte(vendorId >> 24 & 0xff);
            dos.writeByte(vendorId >> 16 & 0xff);
            dos.writeByte(vendorId >> 8 & 0xff);
            dos.writeByte(vendorId & 0xff);

            dos.writeByte(messageLength >> 8 & 0xff);
            dos.writeByte(messageLength & 0xff);

            return dos.toByteArray();
        }
    }

    /**
     * avpLength is stored exactly as given and is not derived from source. Each builder therefore
     * states the length it declares in the header total.
     */
    public static Avp createAvp(int avpLength, int avpCode, byte[] source) {
        Avp newAvp = new Avp();
        newAvp.flags = 0;
        newAvp.avpLength = avpLength;
        newAvp.avpCode = avpCode;
        newAvp.avpData = new ByteBuffer2(source.length);
        newAvp.avpData.write(source, 0, source.length);
        return newAvp;
    }

    /**
     * The output is the header bytes followed by each AVP's bytes in array order; nothing is added
     * between them.
     */
    public static byte[] buildFrame(Header messageHead, Avp[] messageData) {
        ByteBuffer2 dos = new ByteBuffer2(1);
        byte[] mb = messageHead.serialize();
        dos.write(mb, 0, mb.length);

        for (Avp avp : messageData) {
            byte[] avps = avp.serialize();
            dos.write(avps, 0, avps.length);
        }

        return dos.toByteArray();
    }

    /**
     * messageLength starts at the caller's value. The builders pass 10 for the header itself and
     * then add each AVP's declared length.
     */
    public static Header createHeader(int messageId, int messageLength) {
        Header header = new Header();
        header.version = 0x8001;
        header.messageId = messageId;
        header.vendorId = 0x5358;
        header.messageLength = messageLength;
        return header;
    }

    /**
     * Builds a frame of seven AVPs. The id bytes from strId go in code 17, preceded by their
     * length in code 15. The header's message length is 10 plus the sum of declared AVP lengths.
     */
    public static byte[] buildReadUserMemoryCommand(int uHeaderId, int address, int memSize, String strId) {
        ScannerHandler.logger.printf("generateReadUserMemoryCommand: %s, %d, %d\n", strId, address, memSize);
        Avp[] m_messageData = new Avp[7];

        byte[] data_id = RfidScanner.hexToBytes(strId);
        Header header = createHeader(uHeaderId, 10);
        m_messageData[0] = createAvp(8, 1, new byte[]{});
        m_messageData[1] = createAvp(15, 251, new byte[]{});
        // Two-byte big-endian length of the id; a 12-byte id gives 00 0C.
        byte[] k = new byte[2];
        k[0] = (byte) (data_id.length >> 8 & 0xff);
        k[1] = (byte) (data_id.length & 0xff);
        m_messageData[2] = createAvp(8, 15, k);
        // The declared length is the 6-byte prefix plus the id bytes, so 12 id bytes give 18.
        m_messageData[3] = createAvp(6 + data_id.length, 17, data_id);
        m_messageData[4] = createAvp(8, 113, new byte[]{});
        m_messageData[5] = createAvp(8, 78, new byte[]{});
        m_messageData[6] = createAvp(8, 80, new byte[]{});
        // With a 12-byte id the declared total is 10 + 8 + 15 + 8 + 18 + 8 + 8 + 8 = 83.
        for (Avp avp: m_messageData) {
            header.messageLength += avp.avpLength;
        }

        return buildFrame(header, m_messageData);
    }

    /**
     * Same leading four AVPs as the read command, then code 116 in place of the three trailing
     * codes. With a 12-byte EPC the header total is 10 + 8 + 15 + 8 + 18 + 8 = 67. The frame is
     * only stored by writeEpc, not sent.
     */
    public static byte[] buildWriteEpcCommand(int uHeaderId, String strEpc) {
        ScannerHandler.logger.printf("generateWriteEPC: %s\n", strEpc);
        Avp[] m_messageData = new Avp[5];

        byte[] data_id = RfidScanner.hexToBytes(strEpc);
        Header header = createHeader(uHeaderId, 10);
        m_messageData[0] = createAvp(8, 1, new byte[]{});
        m_messageData[1] = createAvp(15, 251, new byte[]{});
        byte[] k = new byte[2];
        k[0] = (byte) (data_id.length >> 8 & 0xff);
        k[1] = (byte) (data_id.length & 0xff);
        m_messageData[2] = createAvp(8, 15, k);
        m_messageData[3] = createAvp(6 + data_id.length, 17, data_id);
        m_messageData[4] = createAvp(8, 116, new byte[]{});
        for (Avp avp: m_messageData) {
            header.messageLength += avp.avpLength;
        }
        return buildFrame(header, m_messageData);
    }

    /**
     * Plain forward search from offset for the first full copy of marker. For source 00 01 02 01
     * 02, marker 01 02 and offset 2, it returns 3. It returns -1 when source or marker is empty,
     * the marker is longer than the source, or there is no match.
     */
    public static int findMarkerOffset(ByteBuffer2 source, byte[] marker, int offset) {
        byte[] src_buffer = source.toByteArray();
        ScannerHandler.logger.printf("ScanfobQIDScanner.getMarkerOffset. source buffer length=%d, marker length=%d\n", src_buffer.length, marker.length);
        if (src_buffer.length == 0 || marker.length == 0) {
            return -1;
        }
        if (marker.length > src_buffer.length) {
            return -1;
        }

        for (int i = offset; i < src_buffer.length; i++) {
            if (src_buffer[i] == marker[0]) {

                boolean found = true;

                for (int j = 0; j < marker.length; j++) {
                    // The bounds test makes a match that would run past the end of the buffer
                    // count as not found, instead of reading out of range.
                    if (!(src_buffer.length > i+j && marker[j] == src_buffer[i+j])) {
                        found = false;
                        break;
                    }
                }
                if (found) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * l is an antenna bitmask. Antenna 0 is always enabled. Only when l > 0 are antennas 1 to 3
     * sent, enabled by bits 1, 2 and 3. For example, l = 6 enables antennas 1 and 2 and disables
     * 3. Each antenna gets its own nCmd slot, so all four commands can wait in the queue at once.
     */
    private void setupAntennas(int l) {
        ScannerHandler.logger.printf("ScanfobQIDScanner.setupAntennas: antenna=%d\n", l);
        nCmd[nPointOfSource] = makeReadPointOfSource((byte) 0, (byte) 0, true);
        addCommand(nPointOfSource);
        if (l > 0) {
            nCmd[nPointOfSource + 1] = makeReadPointOfSource((byte) 0, (byte) 1, (l & 2) == 2);
            addCommand(nPointOfSource + 1);
            nCmd[nPointOfSource + 2] = makeReadPointOfSource((byte) 0, (byte) 2, (l & 4) == 4);
            addCommand(nPointOfSource + 2);
            nCmd[nPointOfSource + 3] = makeReadPointOfSource((byte) 0, (byte) 3, (l & 8) == 8);
            addCommand(nPointOfSource + 3);
        }
    }

    /**
     * The deviceType argument reaches the superclass, but this instance then sets its own
     * deviceType to 20. The static interval and the global log level are reset here, which affects
     * every instance.
     */
    QidScanner(String strAddress, String strDevicePath, ScannerListener handler, int deviceType) {
        super(strAddress, strDevicePath, handler, deviceType);
        this.deviceType = 20;
        m_iInterval = 0;
        m_bConfiguring = false;
        m_bConfigured = false;
        ScannerConfig.logLevel = 0;
        filterRssiLevel = 0;
        ScannerHandler.logger.print("ScanfobQIDScanner scanner object created\n");
    }

    /**
     * Cancels any earlier timer, then schedules startDelayedConfig after 700 ms. Nothing is
     * scheduled once resources are released.
     */
    private void startDelayedConfigTimer() {
        stopDelayedConfigTimer();
        ScannerHandler.logger.printf("ScanfobQIDScanner.startDelayedConfigTimer (bReleaseResource=%B)\n", m_bReleaseResource);
        if (!m_bReleaseResource) {
            this.m_bConfiguring = true;
            this.m_timerT1 = new TimerTask() {
                @Override
                public void run() {
                    ScannerHandler.logger.print("ScanfobQIDScanner.startDelayedConfigTimer.run()\n");
                    // The task cancels its own timer before configuring, so the 30-second period
                    // never fires and each schedule runs only once.
                    QidScanner.releaseDelayedConfigTimer(QidScanner.this);
                    QidScanner.runDelayedConfig(QidScanner.this);
                }
            };
            this.m_Timer1 = new Timer();

            try {
                this.m_Timer1.schedule(this.m_timerT1, 700, 30000);
            } catch (Exception e) {
                ScannerHandler.logger.printf("ScanfobQIDScanner.timerDelayConfig.schedule. exception: %s\n", e.getMessage());
            }

            // Clears lastCommand after scheduling. The abort that startConfig sends next does not
            // set lastCommand, so its reply is handled under case 0 of handleResponse.
            this.lastCommand = 0;
        }
    }

    /**
     * Each tick either sends a revision probe or, if the previous probe got no AVP-bearing frame,
     * restarts configuration. The first tick comes after 1 s, and the period is
     * settings.powerLevel seconds.
     */
    private void startWatchDogTimer() {
        ScannerHandler.logger.printf("ScanfobQIDScanner.startWatchDogTimer[%d sec] (bReleaseResource=%B)\n", settings.powerLevel, m_bReleaseResource);
        if (!m_bReleaseResource) {
            stopWatchDogTimer();
            m_timerT2 = new TimerTask() {
                @Override
                public void run() {
                    ScannerHandler.logger.printf("ScanfobQIDScanner.startWatchDogTimer.run() iCntWD=%d bWaitResponse=%B\n", iCntWD, m_bWaitingResponse);
                    // iCntWD > 0 skips the first tick. A restart happens only when
                    // m_bWaitingResponse is still set from the previous probe. Probes are sent
                    // only while mode is 0.
                    if (iCntWD > 0 && m_bWaitingResponse) {
                        ScannerHandler.logger.print("ScanfobQIDScanner.WATCH DOG !!!! -----\n");
                        releaseWatchDogTimer(QidScanner.this);
                        startConfig();
                    } else {
                        if (mode == 0) {
                            sendCommand(nReadRev);
                            m_bWaitingResponse = true;
                        }
                    }
                    iCntWD++;
                }
            };
            iCntWD = 0;
            m_Timer2 = new Timer();
            // A powerLevel of 5 gives a 5000 ms period. processStandardFrame2 starts this timer
            // only when powerLevel > 0, and Timer.schedule rejects a non-positive period.
            m_Timer2.schedule(this.m_timerT2, 1000, settings.powerLevel * 1000);
        }
    }

    /**
     * Configuration is marked stopped only when no command is outstanding (lastCommand 0). A
     * queued sequence keeps m_bConfiguring set while the timer is cancelled.
     */
    private void stopDelayedConfigTimer() {
        ScannerHandler.logger.print("ScanfobQIDScanner.stopDelayedConfigTimer\n");
        if (this.lastCommand == 0) {
            this.m_bConfiguring = false;
            ScannerHandler.logger.print("Configuring process stops\n");
        }

        if (this.m_Timer1 != null) {
            this.m_Timer1.cancel();
            this.m_Timer1 = null;
        }

        if (this.m_timerT1 != null) {
            this.m_timerT1.cancel();
            this.m_timerT1 = null;
        }

    }

    /**
     * Queues the zero-read-cycle command and an inventory start, and sends the first.
     * handleResponse sends the second after the first reply is processed.
     */
    public void doScan() {
        ScannerHandler.logger.print("ScanfobQIDScanner.doScan\n");
        addCommand(nConstReadZero);
        addCommand(nStartInventory);
        sendCommand(nextCommand());
    }

    private void stopWatchDogTimer() {
        ScannerHandler.logger.print("ScanfobQIDScanner.stopWatchDogTimer\n");
        if (this.m_Timer2 != null) {
            this.m_Timer2.cancel();
            this.m_Timer2 = null;
        }

        if (this.m_timerT2 != null) {
            this.m_timerT2.cancel();
            this.m_timerT2 = null;
        }

    }

    /**
     * Static bridges used by the anonymous TimerTask bodies to reach the private timer methods.
     */
    static void runDelayedConfig(QidScanner obj) {
        obj.startDelayedConfig();
    }

    static void releaseDelayedConfigTimer(QidScanner obj) {
        obj.stopDelayedConfigTimer();
    }

    static void releaseWatchDogTimer(QidScanner obj) {
        obj.stopWatchDogTimer();
    }

    /**
     * true switches to constant read. false queues an abort, then a zero-cycle and a discovery
     * start; the abort is sent now and the rest follow through handleResponse.
     */
    public void setCMode(boolean cMode) {
        ScannerHandler.logger.printf("ScanfobQIDScanner.setCMode: %B\n", cMode);
        if (cMode) {
            startConstantRead();
        } else {
            stopConstantRead();
            startDiscovery();
        }

    }

    /**
     * Sets or clears bit 0 of byte 63 in the discovery, continuous and inventory commands. Because
     * these arrays live in the static table, the change affects every later send and every
     * instance.
     */
    protected void setRssiPostEnabled(boolean newValue) {
        byte[] cmd;
        cmd = nCmd[nStartDiscover];
        if (newValue) {
            cmd[63] = (byte) (cmd[63] | 1);
            byte[] inventoryCmd;
            cmd = nCmd[nStartContinuous];
            cmd[63] = (byte) (cmd[63] | 1);
            inventoryCmd = nCmd[nStartInventory];
            inventoryCmd[63] = (byte) (inventoryCmd[63] | 1);
        } else {

            cmd = nCmd[nStartDiscover];
            // -2 as a byte mask keeps every bit except bit 0.
            cmd[63] = (byte) (cmd[63] & -2);
            cmd = nCmd[nStartContinuous];
            cmd[63] = (byte) (cmd[63] & -2);
            cmd = nCmd[nStartInventory];
            cmd[63] = (byte) (cmd[63] & -2);
        }

    }

    /**
     * Scans for the first position where bytes 0-1 are 00 01 (version 1) and bytes 4-7 equal the
     * four bytes createHeader writes for vendorId 0x5358. Message id and length bytes may take any
     * value. The bound i < size - 9 keeps all ten header bytes inside the buffer, and -1 means no
     * header was found.
     */
    int findHeaderOffset(ByteBuffer2 source) {
        int length = source != null ? source.size() : -1;
        ScannerHandler.logger.printf("findHeaderOffset [l=%d]\n", length);
        if (source.size() >= 10) {
            int i;
            for (i = 0; i < source.size() - 9; ++i) {
                if (source.byteAt(i) == 0 && source.byteAt(i + 1) == 1 && source.byteAt(i + 4) == 0 && source.byteAt(i + 5) == 0 && source.byteAt(i + 6) == 83 && source.byteAt(i + 7) == 88) {
                    ScannerHandler.logger.printf("header found at position: %d\n", i);
                    return i;
                }
            }
        }
        ScannerHandler.logger.print("header NOT found\n");

        return -1;
    }

    /**
     * Resets retries, schedules the delayed configuration, then sends an abort with a 300 ms
     * response timeout. The abort either gets a reply or reaches onNoResponse, which skips past
     * it.
     */
    @Override
    public void startConfig() {
        ScannerHandler.logger.print("ScanfobQIDScanner.startConfig\n");
        this.retryCount = 3;
        this.m_bConfigured = false;
        super.startConfig();
        this.startDelayedConfigTimer();
        ScannerHandler.logger.print("ScanfobQIDScanner.send CMD_ABORT (Timeout: 300)\n");
        this.sendCommandWithTimeout(300, nCmd[nAbort]);
    }

    /**
     * Marks the abort as the pending command before sending it raw. The 100 ms sleep gives the
     * write time before the connection is torn down.
     */
    @Override
    public void startDisconnect() {
        ScannerHandler.logger.print("ScanfobQIDScanner.startDisconnect\n");
        this.lastCommand = 1;
        this.onRawData(nCmd[nAbort]);
        SystemClock.sleep(100L);
    }

    /**
     * A missing abort reply is not an error: the next queued command is sent, or configuration
     * ends if the queue is empty. Other timeouts restart configuration once retryCount has dropped
     * below 2, and only while fewer than 2 such restarts have happened. After that the superclass
     * handles the timeout.
     */
    @Override
    protected void onNoResponse() {
        ScannerHandler.logger.print("ScanfobQIDScanner.noResponse\n");
        mode = 3;
        if (lastCommand == nAbort) {
            ScannerHandler.logger.print("no response for abort command, skip it\n");
            stopResponseTimer3();
            int iNextCommand = nextCommand();
            if (iNextCommand > -1) {
                m_bConfiguring = true;
                sendCommand(iNextCommand);
            } else {
                ScannerHandler.logger.print("no more command in queue\n");
                ScannerHandler.logger.print("Configuring process stops\n");
                m_bConfiguring = false;
            }
            return;
        }

        ScannerHandler.logger.printf("iCntNoResponseReconfig = %d\n", m_iCntNoResponse);
        if (m_iCntNoResponse < 2 && this.retryCount < 2) {
            ScannerHandler.logger.printf("*****  most likely need reconfig [m_iCmdRetry = %d] ******\n", this.retryCount);
            stopWatchDogTimer();
            startConfig();
            ++m_iCntNoResponse;
            return;
        }

        super.onNoResponse();

    }

    protected String formatBytes(byte[] input) {
        String format = "";
        for (int i = 0; i < input.length; i++) {
            format += String.format("", input[i]);
        }
        return format;
    }

    /**
     * Only logs. Statuses 0 and 4 log a second line; any other status returns after the first.
     */
    @Override
    public void onModeChange(int nStatus) {
        ScannerHandler.logger.printf("ScanfobQIDScanner.notifyConnection. Status: %d\n", nStatus);
        if (nStatus != 4) {

            if (nStatus != 0) {
                return;
            }

        }
        ScannerHandler.logger.print("ScanfobQIDScanner.notifyConnection\n");
    }

    /**
     * Reads ten bytes at offset as unsigned values and fills the shared Header big-endian. It
     * returns offset + 10, the first AVP position, only for version 1; otherwise it returns 0.
     */
    int parseHeader(ByteBuffer2 source, int offset) {
        ScannerHandler.logger.print("getHeader\n");
        if (source.size() >= 10) {
            int[] headerBytes = new int[10];

            for (int j = 0; j < 10; j++) {
                headerBytes[j] = source.byteAt(offset + j) & 0xff; // & 0xff - Convert from signed to unsigned value
            }

            // Header::Version (AvpVersion)
            Header.version = (short) (headerBytes[0] << 8) + headerBytes[1];
            // Version 1 is also what findHeaderOffset requires, so a located header passes this
            // check.
            if (Header.version == 1) {

                // Header::Message-ID (AvpU16)
                Header.messageId = (short) (headerBytes[2] << 8) + headerBytes[3];

                // Header::Vendor-ID (AvpU32)
                Header.vendorId = (short) (headerBytes[4] << 24) + (headerBytes[5] << 16) + (headerBytes[6] << 8) + headerBytes[7];

                // Header::Message-Length (AvpU16)
                Header.messageLength = (short) (headerBytes[8] << 8) + headerBytes[9];

                ScannerHandler.logger.printf("message ID: %02X\n", Header.messageId);
                ScannerHandler.logger.printf("vendor ID: %04X\n", Header.vendorId);
                ScannerHandler.logger.printf("message length: %d\n", Header.messageLength);

                bHeaderFound = true;
                return offset + 10;

            }
        }
        return 0;
    }

    /**
     * Parses one AVP at offset. A positive return is the next offset to parse, and 0 tells the
     * caller to stop, either at the end of the message or because data is incomplete or unusable.
     * A complete AVP is appended to avps.
     */
    int parseAvp(ByteBuffer2 source, int offset) {
        if (ScannerConfig.logLevel == 2) {
            ScannerHandler.logger.printf("getNextAvp at offset: %d\n", offset);
        }

        // Ends the message when the offset equals the declared length of a parsed header.
        // bHeaderFound is cleared so the next frame searches for a new header.
        if (offset == Header.messageLength && Header.messageLength > 0 && bHeaderFound) {
            ScannerHandler.logger.print("We reached and of data, no more AVPs, exit\n");
            bHeaderFound = false;
            return 0;
        }

        if (source.size() >= offset + 6) {

            Avp avp = new Avp();
            int[] avpBytes = new int[6];

            for (int k = 0; k < 6; k++) {
                avpBytes[k] = source.byteAt(k + offset) & 0xff; // & 0xff - Convert from signed to unsigned value
            }


            // Avp::AVP-FLAGS (AvpU16)
            avp.flags = (int) ((int) (avpBytes[0] << 8) + (int) avpBytes[1]);
            // A flags value of 1 marks another header inside the data. Its 10 bytes are skipped.
            // If too few bytes have arrived, offset is returned unchanged, so the loop stops at
            // the same place.
            if (avp.flags == 1) {
                if (source.size() >= offset + 9) {
                    if (ScannerConfig.logLevel == 2) {
                        ScannerHandler.logger.print("header found, skip it\n");
                    }
                    bHeaderFound = true;
                    return offset + 10;
                }

                ScannerHandler.logger.print("header flag detected, but not full data received. interrupt processing\n");
                return offset;
            }
            // Avp::AVP-length (AvpU16)
            avp.avpLength = (int) ((int) ((int) (avpBytes[2] << 8)) + (int) avpBytes[3]);

            // Avp::AVP-code (AvpU16)
            avp.avpCode = (int) ((int) ((int) (avpBytes[4] << 8)) + (int) avpBytes[5]);

            if (ScannerConfig.logLevel == 2) {
                ScannerHandler.logger.printf("expected AVP length: %d\n", avp.avpLength);
            }

            // zero-size AVP: look for the next non-zero byte
            if (avp.avpLength == 0) {
                ScannerHandler.logger.print("ALARM!!! ZERO AVP size detected!!!\n");
                ScannerHandler.logger.print("Lets fix zero AVP issue\n");
                // Looks for the first non-zero byte at least three bytes past offset and resumes
                // three bytes before it. Zeros at offset to offset + 4 followed by a non-zero at
                // offset + 5 resume at offset + 2. Non-zero bytes closer than three are skipped
                // over.
                for (int i=offset; i < source.size(); i++) {
                    if (source.byteAt(i) != 0) {
                        ScannerHandler.logger.printf("Found non-Zero byte at position %d: [%02X]\n", i, (int) source.byteAt(i) & 0xff);
                        // resume parsing three bytes before the first non-zero byte
                        if (i-offset >= 3) {
                            ScannerHandler.logger.printf("Seems zero-AVP issue fixed. Lets wait for next AVP at: %d\n", i-3);
                            return i - 3;
                        } else {
                            ScannerHandler.logger.printf("ALARM!!! non-Zero byte found at position: %d\n", i);
                        }
                    }
                }
            }

            // Empty data buffer, filled only if the whole AVP has arrived.
            avp.avpData = new ByteBuffer2(0);

            // Declared lengths outside 8 to 32 bytes are treated as corrupt. A resync through
            // findMarkerOffset is tried, and if that fails the header state is dropped.
            if (avp.avpLength > 32 || avp.avpLength < 8) {
                ScannerHandler.logger.printf("ALARM!!!. something is going wrong!!!, AVP expected length has strange value %d!!!\n", avp.avpLength);
                int iMarkerOffset = findMarkerOffset(source, emptyBytes, offset);
                if (iMarkerOffset >= 0){ // marker detected
                    ScannerHandler.logger.printf("FIXED!!!. We found control marker offset: %d\n", iMarkerOffset);
                    return iMarkerOffset;
                }
                else {
                    ScannerHandler.logger.print("NOT FIXED!!!. can't find marker offset\n");
                    bHeaderFound = false;
                }
            }

            // The AVP is accepted only when all avpLength bytes are present. For example, at
            // offset 10 with length 12, the buffer must hold at least 22 bytes; its data is bytes
            // 16..21.
            if (avp.avpLength + offset <= source.size() && source.size() >= offset + 6 && avp.avpLength >= 6) {

                avp.avpData.write(source.toByteArray(), offset + 6, avp.avpLength - 6);
                avps.add(avp);
                return offset + avp.avpLength;
            }

            ScannerHandler.logger.printf("buffer has rest of only: %d bytes\n", source.size() - offset);
            ScannerHandler.logger.printf("not full AVP received, expected %d bytes\n", avp.avpLength);
        } else {
            ScannerHandler.logger.printf("buffer is too small: %d bytes but offset is %d\n", source.size(), offset + 6);
        }

        return 0;
    }

    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 source) {
        ScannerHandler.logger.print("ScanfobQIDScanner.parsePacket\n");
        return processStandardFrame2(source);
    }

    /**
     * A non-zero filter drops readings whose RSSI is above it. With filter 60, an RSSI of 70 is
     * dropped and 50 is posted. A filter of 0 drops nothing.
     */
    protected boolean isFilteredByRssi(int rssi) {
        return rssi > filterRssiLevel && filterRssiLevel != 0;
    }

    /**
     * Copies the template and sets byte 17 to 95 when enabled or 96 when disabled. Bytes 31 and 42
     * get the ASCII digits of source and antenna; antenna 2 gives 0x32.
     */
    protected byte[] makeReadPointOfSource(byte source, byte antenna, boolean enabled) {
        ScannerHandler.logger.printf("ScanfobQIDScanner.makeReadPointOfSource: source=%d antenna=%d Enable=%B\n", source, antenna, enabled);
        byte[] cmd = Arrays.copyOf(readPointTemplate, readPointTemplate.length);
        if (enabled) {
            cmd[17] = 95;
        } else {
            cmd[17] = 96;
        }
        cmd[31] = (byte) (0x30 + source);
        cmd[42] = (byte) (0x30 + antenna);
        return cmd;
    }

    /**
     * Decodes the data as UTF-8 and splits it on spaces. Code 92 keeps the first word as the
     * firmware release. Code 118 needs two words, model then serial. Code 34 keeps the first four
     * characters and reads the antenna number from the fourth byte.
     */
    protected void parseInfoAvp(int avpCode, byte[] avpData) {
        if (avpData != null && avpData.length > 0) {
            String readerInfo = "";
            try {
                readerInfo = new String(avpData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String[] avpParts = new String[0];
            if (readerInfo.length() > 0) {
                avpParts = readerInfo.split(" ");
            }

            if (avpParts == null || avpParts.length < 0) {
                return;
            }

            switch (avpCode) {
                case 0x5c:
                    if (avpParts[0].length() >= 1) {
                        m_strFWRelease = avpParts[0];
                    }
                    break;
                case 0x76:
                    if (avpParts.length >= 2) {
                        m_strReaderModel = avpParts[0];
                        m_strReaderSerial = avpParts[1];
                    }
                    break;
                case 0x22:
                    if (avpParts[0].length() >= 4) {
                        m_strAntenna = avpParts[0].substring(0, 4);
                        // The fourth byte is taken as an ASCII digit: 0x32 gives antenna 2.
                        antenna = avpData[3] - 0x30;
                    }
                    break;

            }
        }
    }

    /**
     * Acts on one AVP by code and returns true for a processed command reply. That is the case for
     * a code-1 name of 0x0013, any code-2 result and any code-17 EPC. All other codes return
     * false, so on their own they do not advance the command queue.
     */
    boolean processAvp(Avp avp) {

        switch (avp.avpCode) {
            case 1: // command

                // The command name is the first two data bytes, big-endian; bytes 00 13 give
                // 0x0013.
                int commandName = (avp.avpData.byteAt(1) & 0xff) | (avp.avpData.byteAt(0) << 8);
                ScannerHandler.logger.printf("command name: %02X\n", commandName);

                switch (commandName) {
                    case 0x0013:
                        ScannerHandler.logger.print("have response for inventory command\n");
                        return true;
                }
                break;

            case 2:
                // The first two data bytes are read as a signed big-endian result code.
                short result = ByteBuffer.wrap(avp.avpData.toByteArray()).getShort();
                ScannerHandler.logger.printf("mode: %d, waiting for abort: %d\n", mode, bWaitingAbort ? 1 : 0);
                // This drives the EPC write steps. The first result after the abort queues the
                // write. The result after the write is reported with sendTextWithParam, and then
                // the reader is reconfigured from scratch.
                if (bWaitingAbort) {
                    bWaitingAbort = false;
                    bEPCWriting = true;
                    iReadCounter++;
                    this.addCommand(nWriteEPC);
                    ScannerHandler.logger.print("constant read mode interrupted, write EPC\n");
                } else if (bEPCWriting) {
                    bEPCWriting = false;
                    ScannerHandler.logger.print("EPC written\n");
                    ScannerHandler.logger.printf("result code: %X\n", (int) result);
                    sendTextWithParam(result, "");
                    finishConfig();
                    startConfig();
                }
                ScannerHandler.logger.printf("AVP ResultCode = %d\n", (int) result);
                return true;
            case 17: // EPC
                stopResponseTimer3();
                strEpc = bytesToHexUpTo(avp.avpData.toByteArray(), -1);
                if (!licensed)
                    ScannerHandler.logger.printf("Got EPC value: %s\n", "Unlicensed SDM.");
                else
                    ScannerHandler.logger.printf("Got EPC value: %s\n", strEpc);
                // interrupt constant read mode before writing the EPC
                if (mode == 5 && !bWaitingAbort) {
                    ScannerHandler.logger.print("Try to abort constant read mode\n");
                    sendCommand(nAbort);
                    bWaitingAbort = true;
                    return true;
                }

                // To read user memory, a read command is queued with the next message id, unless
                // the last command was an abort. Then an abort is sent, stopping reading; the
                // abort's processed reply lets handleResponse send the queued read.
                if (userDataPostingEnabled) {
                    if (lastCommand != nAbort) {
                        ScannerHandler.logger.print("Try to read user data\n");
                        nCmd[nReadEPC] = buildReadUserMemoryCommand(iReadCounter, 0, userDataSize, strEpc);
                        addCommand(nReadEPC);
                        iReadCounter++;
                    }

                    sendCommand(nAbort);
                }

                String strEPC_TID = "";

                if (epcPostingEnabled) {
                    strEPC_TID += RfidScanner.convertEpcTidData(strEpc, epcPostingFormat, settings.security);
                }

                // When TID or user-data posting is enabled, this EPC is not posted now; it is
                // posted with the code-77 data instead.
                if (!tidPostingEnabled && !userDataPostingEnabled) {
                    postData(strEPC_TID, antenna, rssi);
                }
                return true;

            case 34:
                parseInfoAvp(avp.avpCode, avp.avpData.getBuffer());
                ScannerHandler.logger.printf("ScanfobQIDScanner.processAvp.Antenna: %s [%d]\n", m_strAntenna, antenna);
                break;
            case 82:
                int iPowerGet = ByteBuffer.wrap(avp.avpData.getBuffer()).getInt();
                ScannerHandler.logger.printf("ScanfobQIDScanner.processAvp.PowerGet: %d\n", iPowerGet);
                break;
            case 122:
                // Takes the first two data bytes as a signed big-endian value in tenths: 0x02BC
                // (700) gives 70. Java division truncates toward zero.
                rssi = (short) (((short) ByteBuffer.wrap(avp.avpData.getBuffer()).getShort()) & 0xFFFF) / 10;
                ScannerHandler.logger.printf("ScanfobQIDScanner.processAvp.RSSI: %02X(%d)\n", rssi, (short) rssi);
                break;
            case 92:
                parseInfoAvp(avp.avpCode, avp.avpData.getBuffer());
                ScannerHandler.logger.printf("FW release: %s\n", m_strFWRelease);
                break;
            case 118:
                parseInfoAvp(avp.avpCode, avp.avpData.getBuffer());
                // The reader info and the firmware release from the earlier code-92 reply are
                // shown together, so the release reads empty if that reply has not arrived.
                showToastWithParam(1, String.format("Reader Information:\nModel:%s Serial:%s FW Rel:%s", m_strReaderModel, m_strReaderSerial, m_strFWRelease));
                readerInfoReceived = true;
                break;
            case 77: // user data
                ScannerHandler.logger.print("Received user data\n");
                String strEPC_TID2 = "";

                if (epcPostingEnabled) {
                    strEPC_TID2 += RfidScanner.convertEpcTidData(strEpc, epcPostingFormat, settings.security);
                }

                // TID text is added only when the first AVP of this pass is not code 150. It is
                // joined to the EPC text with a comma.
                if (tidPostingEnabled && avps.get(0).avpCode != 150) {
                    strUserData = bytesToHexUpTo(avp.avpData.toByteArray(), 8);
                    if (strEPC_TID2.length() > 0) {
                        strEPC_TID2 += ",";
                    }
                    strEPC_TID2 += RfidScanner.convertEpcTidData(strUserData, tidPostingFormat, settings.security);
                }


                if (userDataPostingEnabled) {
                    ScannerHandler.logger.print("need to newPACS user data\n");

                    String data = bytesToHexUpTo(avp.avpData.toByteArray(), avp.avpData.size());

                    if (!licensed) {
                        ScannerHandler.logger.printf("tag ID: %s\n", "Unlicensed SDM.");
                    } else {
                        ScannerHandler.logger.printf("tag ID: %s\n", strEPC_TID2);
                        ScannerHandler.logger.printf("user data: %s\n", data);
                    }

                    // add delimiter between EPC and user data
                    String strDelimiter = strEPC_TID2.length() > 0 ? "," : "";

                    // The result reads EPC, TID, user data, with commas only between non-empty
                    // parts and the user data converted by userDataPostingFormat.
                    strEPC_TID2 += strDelimiter +
                            RfidScanner.convertHexData(data, userDataPostingFormat);
                    postData(strEPC_TID2, antenna, rssi);
                    strEpc = "";

                    // After posting user data, the superclass configuration resets and constant
                    // read restarts, so reading resumes after the abort sent for the memory read.
                    super.startConfig();
                    startConstantRead();
                 } else {
                    postData(strEPC_TID2, antenna, rssi);
                    strEpc = "";
                }
                return false;
        }

        return false;
    }

    /**
     * Applies the RSSI filter before the superclass posts the data.
     */
    @Override
    protected void postData(String postData, int antenna, int rssi) {
        ScannerHandler.logger.print("ScanfobQIDScanner.postData\n");
        if (isFilteredByRssi(rssi)) {
            ScannerHandler.logger.printf("data is filtered by RSSI level: current level %d, RSSI filter: %d\n", rssi, filterRssiLevel);
            return;
        }
        super.postData(postData, antenna, rssi);
    }

    /**
     * Parses the whole buffered input for a header and AVPs and processes them. It returns true
     * when some AVP was a processed command reply, which handleResponse uses to advance the queue.
     * Unconsumed bytes stay in inputBuffer for the next call.
     */
    public synchronized boolean processStandardFrame2(ByteBuffer2 source) {
        ScannerHandler.logger.printf("processStandardFrame data length: %d\n", source.size());
        if (waitingReset) {
            ScannerHandler.logger.print("processStandardFrame. WaitingReset. return\n");
            return true;
        }


        if (licensed && ScannerConfig.logLevel == 2){
            ScannerHandler.logger.dump(source.toByteArray());
        }

        // The decoded text is used only for its length, which stands in for the byte count in the
        // size checks below.
        String s = new String(source.toByteArray());

        if (ScannerConfig.logLevel == 2) {
            ScannerHandler.logger.printf("Configured: %B, configuring: %B\n", m_bConfigured, m_bConfiguring);
        }
        // Any traffic while neither configured nor configuring schedules configuration.
        if (!m_bConfigured && !m_bConfiguring) {
            startDelayedConfigTimer();
        }

        // Fewer than 8 characters is too short to parse. That input is kept for the next call
        // unless it ends in 0xFE.
        if (s.length() >= 8 && source.size() > 0) {
            int offset = 0;

            byte[] bytes = source.toByteArray().clone();
            // A leading 0xFF is dropped by rewriting inputBuffer from byte 1, and parsing
            // continues on inputBuffer.
            if ((bytes[0] & 0xFF) == 0xFF) {
                ScannerHandler.logger.print("found 0xFF at the begin, erase\n");
                inputBuffer.reset();
                inputBuffer.write(bytes, 1, bytes.length - 1);
                source = inputBuffer;
            }

            // Without a current header, offset becomes the position after the found header. If
            // none is found, offset stays 0 and AVPs are parsed from the start.
            if (!bHeaderFound) { // if we not found header. get offset of header
                int iHeaderOffset = findHeaderOffset(source);
                if (iHeaderOffset != -1) {
                    offset = parseHeader(source, iHeaderOffset);
                } else {
                    ScannerHandler.logger.print("Header not found\n");
                }
            }
            if (s.length() > offset) {

                int next = 0;
                avps.clear();

                // AVPs are parsed when no header is tracked, its parse failed, its length is
                // unknown, or enough data has arrived for the whole message. Otherwise parsing
                // waits for more input.
                if (!bHeaderFound || offset <= 0 || Header.messageLength <= 0 || s.length() >= Header.messageLength) {

                    ScannerHandler.logger.printf("try to detect AVPs for packet[iffset:%d]:\n", offset);

                    int iterations = 0;

                    while (true) {
                        iterations++;
                        next = parseAvp(source, offset);

                        // The 300-iteration cap bounds the loop when parseAvp keeps returning
                        // positive offsets without finishing.
                        if (next <= 0 || iterations >= 300) {
                            break;
                        }

                        offset = next;
                    }

                    ScannerHandler.logger.printf("offset after frame processing: %d  [iterations: %d]\n", offset, iterations);

                    // Hitting the cap discards all buffered input, since the data could not be
                    // parsed to an end.
                    if (iterations >= 300) {
                        ScannerHandler.logger.print("m_strSavedData.clear()\n");
                        inputBuffer.reset();
                    }

                    // Drops the bytes up to the last offset parseAvp returned and keeps the
                    // remainder for the next frame.
                    if (inputBuffer.size() > offset) {
                        byte[] arrResidual = inputBuffer.toByteArray();

                        inputBuffer.reset();
                        inputBuffer.write(arrResidual, offset, arrResidual.length - offset);

                        ScannerHandler.logger.printf("rest of data after frame processing: %d (iOffset=%d)\n", inputBuffer.size(), offset);
                    } else {
                        inputBuffer.reset();
                    }

                    boolean bres = false;
                    // AVPs are processed in order, and each result is ORed into bres, so one
                    // processed reply makes the frame count as processed.
                    if (avps.size() > 0) {
                        ScannerHandler.logger.printf("", avps.size());
                        boolean bEPC = false, bUserData = false;
                        for (Avp avp: avps) {
                            if (avp.avpCode == 17) bEPC = true;
                            if (avp.avpCode == 92) bUserData = true;
                            bres |= processAvp(avp);
                        }
                        ScannerHandler.logger.printf("", bEPC, bUserData);
                        // Any AVP-bearing frame counts as the reader answering the watchdog probe.
                        m_bWaitingResponse = false;

                        // The watchdog is restarted only for frames carrying an EPC, and only when
                        // powerLevel gives a positive period.
                        if (settings.powerLevel > 0) {
                            if (bEPC) {
                                startWatchDogTimer();
                            }
                        }

                        // next is positive here only when the iteration cap stopped the loop, so
                        // that many more bytes are dropped from inputBuffer.
                        if (next > 0) {
                            byte[] bufferData = inputBuffer.toByteArray();
                            int restSize = bufferData.length - next;
                            ScannerHandler.logger.printf("processStandardFrame(rest data): SavedData(L=%d) iOffset=%d RestData=%d \n", inputBuffer.size(), next, restSize);
                            inputBuffer.reset();
                            if (restSize > 0)
                                inputBuffer.write(bufferData, next, restSize);
                        }
                        return bres;
                    }

                    // A frame with no AVPs that ends in 0xFE is discarded with both buffers.
                    if ((bytes[bytes.length-1] & 0xFF) == 0xFE) {
                        ScannerHandler.logger.print("found 0xFE at the end, erase\n");
                        inputBuffer.reset();
                        source.reset();
                        return false;
                    }
                    return false;
                }
            }
        } else {
            // Short input ending in 0xFE is discarded the same way.
            if (source.size() > 0) {
                byte[] bytes = source.toByteArray().clone();
                if (bytes.length > 0)
                    if ((bytes[bytes.length-1] & 0xFF) == 0xFE) {
                        ScannerHandler.logger.print("found 0xFE at the end, erase\n");
                        inputBuffer.reset();
                        source.reset();
                    }

            }
        }

        return false;
    }

    /**
     * The response timer starts before the bytes are written, so a reply arriving at once still
     * finds the timer running. Unlike sendCommand, this does not change lastCommand.
     */
    public void sendCommandWithTimeout(int iTimeout, byte[] cmd) {
        this.startResponseTimer(iTimeout, iTimeout);
        this.onRawData(cmd);
    }

    /**
     * Parses inputBuffer rather than the source argument, and passes source to the superclass only
     * when a reply was processed.
     */
    @Override
    protected synchronized boolean handleResponse(ByteBuffer2 source) {
        boolean bRes = this.processStandardFrame2(inputBuffer);
        if (bRes) {
            super.handleResponse(source);
        }

        ScannerHandler.logger.printf("ScanfobQIDScanner.processCommandResponse lastCmdSent = %d\n", this.lastCommand);
        // For every known pending id, a processed reply resets retryCount to 3 and falls through
        // to sending the next command, while an unprocessed one returns false at once. Continuous
        // and inventory replies also set bContinuousMode. Unknown ids return without sending
        // anything.
        switch (this.lastCommand) {
            case 0:
                ScannerHandler.logger.print("ScanfobQIDScanner.processCommandResponse NULL\n");
                if (bRes) {
                    ScannerHandler.logger.print("ScanfobQIDScanner.processCommandResponse NULL true\n");
                    this.retryCount = 3;
                    break;
                }

                return bRes;
            case nAbort:
                ScannerHandler.logger.printf("ScanfobQIDScanner.processCommandResponse CMD_ABORT (isProcessed=%B)\n", bRes);
                if (bRes) {
                    this.retryCount = 3;
                    break;
                }
                return bRes;
            case nConstReadZero:
                ScannerHandler.logger.printf("ScanfobQIDScanner.processCommandResponse CMD_SET_READ_CYCLE_0 (isProcessed=%B)\n", bRes);
                if (bRes) {
                    this.retryCount = 3;
                    break;
                }
                return bRes;
            case nStartDiscover:
                ScannerHandler.logger.printf("ScanfobQIDScanner.processCommandResponse CMD_SET_TRIGGER_DISCOVERY (isProcessed=%B)\n", bRes);
                if (bRes) {
                    this.retryCount = 3;
                    break;
                }
                return bRes;
            case nStartContinuous:
                ScannerHandler.logger.printf("ScanfobQIDScanner.processCommandResponse CMD_SET_CONTINUOUS_MODE (isProcessed=%B)\n", bRes);
                if (bRes) {
                    this.bContinuousMode = true;
                    this.retryCount = 3;
                    break;
                }
                return bRes;
            case nStartInventory:
                ScannerHandler.logger.printf("ScanfobQIDScanner.processCommandResponse CMD_START_INVENTORY (isProcessed=%B)\n", bRes);
                if (bRes) {
                    this.bContinuousMode = false;
                    this.retryCount = 3;
                    break;
                }
                return bRes;
            case nReadEPC:
                ScannerHandler.logger.printf("ScanfobQIDScanner.processCommandResponse CMD_READ_MEMORY (isProcessed=%B)\n", bRes);
                if (bRes) {
                    this.retryCount = 3;
                    break;
                }
                return bRes;
            case nReadInfo:
                ScannerHandler.logger.printf("ScanfobQIDScanner.processCommandResponse CMD_GET_INFO (isProcessed=%B)\n", bRes);
                if (bRes) {
                    this.retryCount = 3;
                    break;
                }
                return bRes;
            case nReadRev:
                ScannerHandler.logger.printf("ScanfobQIDScanner.processCommandResponse CMD_GET_FW_REV (isProcessed=%B)\n", bRes);
                if (bRes) {
                    this.retryCount = 3;
                    break;
                }
                return bRes;
            case nSetPower:
                ScannerHandler.logger.printf("ScanfobQIDScanner.processCommandResponse CMD_SET_POWER (isProcessed=%B)\n", bRes);
                if (bRes) {
                    this.retryCount = 3;
                    break;
                }
                return bRes;
            case nSetBaudRate:
                ScannerHandler.logger.printf("ScanfobQIDScanner.processCommandResponse CMD_SET_BAUDRATE (isProcessed=%B)\n", bRes);
                if (bRes) {
                    this.retryCount = 3;
                    break;
                }
                return bRes;
            case nWriteEPC:
                ScannerHandler.logger.printf("ScanfobQIDScanner.processCommandResponse CMD_PROGRAMID_EPC (isProcessed=%B)\n", bRes);
                if (bRes) {
                    this.retryCount = 3;
                    break;
                }
                return bRes;
            case nPointOfSource:
            case nPointOfSource + 1:
            case nPointOfSource + 2:
            case nPointOfSource + 3:
                // The logged antenna number is lastCommand - 11, so ids 12 to 15 log as 1 to 4.
                ScannerHandler.logger.printf("ScanfobQIDScanner.processCommandResponse CMD_POINT_OF_SOURCE.Antenna: %d (isProcessed=%B)\n", this.lastCommand - 11, bRes);
                if (bRes) {
                    this.retryCount = 3;
                    break;
                }
                return bRes;
            default:
                return bRes;
        }

        // The next queued command goes out only after this reply was processed, which keeps
        // exactly one command outstanding.
        if (bRes) {
            ScannerHandler.logger.print("ScanfobQIDScanner.processCommandResponse bRes=true\n");
            int iNextCmd = this.nextCommand();
            if (iNextCmd > -1) {
                ScannerHandler.logger.print("ScanfobQIDScanner.processCommandResponse iNextCmd>-1\n");
                this.sendCommand(iNextCmd);
            } else {
                ScannerHandler.logger.print("ScanfobQIDScanner.processCommandResponse finishMode\n");

                // With the queue empty, configuration is finished only when a real command, not an
                // abort or lastCommand 0, was the last one answered. The flags and counters are
                // then reset and finishConfig is called.
                if (lastCommand != nAbort && this.lastCommand > 0) {
                    ScannerHandler.logger.print("Configuring process stops. Setup done\n");
                    this.m_bConfiguring = false;
                    this.m_bConfigured = true;
                    this.lastCommand = 0;
                    this.m_iCntNoResponse = 0;
                    finishConfig();
                }
            }
        }

        return bRes;
    }

    @Override
    public void releaseResource() {
        ScannerHandler.logger.print("ScanfobQIDScanner.releaseResource\n");
        super.releaseResource();
        m_bReleaseResource = true;
        stopDelayedConfigTimer();
        stopWatchDogTimer();
    }

    /**
     * Ignored while a write is already queued. Otherwise it enters mode 5, clears the queue and
     * stores the write frame with message id 0. The write is sent only after the next EPC read
     * aborts reading and the abort's result arrives.
     */
    public void writeEpc(String epc) {
        for (Integer key : commandQueue) {
            if (key.intValue() == nWriteEPC) {
                ScannerHandler.logger.print("writeId-return by reason of cmd present of commandQueue");
                return;
            }
        }

        ScannerHandler.logger.printf("ScanfobQIDScanner.writeEPC (%s)\n", epc);
        mode = 5;
        commandQueue.clear();
        writtenEpc = epc;
        nCmd[nWriteEPC] = buildWriteEpcCommand(0, epc);
    }

    /**
     * Records the id as pending and sends its bytes from nCmd with a 1500 ms response timeout.
     * command must be a valid nCmd index.
     */
    @Override
    protected void sendCommand(int command) {
        ScannerHandler.logger.printf("ScanfobQIDScanner.sendCommand: %d (Timeout: %d)\n", command, 1500);
        this.lastCommand = command;
        this.sendCommandWithTimeout(1500, nCmd[command]);
    }

    /**
     * Stores the magnitude, so -60 and 60 filter alike. A non-zero filter turns on the RSSI flag
     * in the read commands. A zero filter turns it off only when RSSI posting itself is off.
     */
    @Override
    public void setFilterRssiLevel(int rssiFilter) {
        ScannerHandler.logger.printf("ScanfobQIDScanner.setFilterRssiLevel: %d (old %d)\n",rssiFilter, this.filterRssiLevel);
        super.setFilterRssiLevel(Math.abs(rssiFilter));
        if (rssiFilter != 0) {
            setRssiPostEnabled(true);
        }
        else if (!rssiPost) {
            setRssiPostEnabled(false);
        }
    }

    /**
     * Scales by 100: 4 gives 400. The field is static and so is shared by all instances.
     */
    @Override
    public void setUnusedLevelA(int unusedLevelA) {
        ScannerHandler.logger.printf("ScanfobQIDScanner.setIntervalTime: %d\n", unusedLevelA);
        m_iInterval = unusedLevelA * 100;
    }

    /**
     * Clamps percent to 0..100 and scales maxPower: 60 percent of 150 is 90, written big-endian as
     * 00 00 00 5A into bytes 24..27 of the power command. The new value takes effect the next time
     * that command is sent.
     */
    @Override
    public void setUnusedLevelB(int percent) { // power
        if (percent < 0)percent = 0;
        if (percent > 100) percent = 100;
        int newPower = (maxPower * percent) / 100;
        byte[] bytePower = ByteBuffer.allocate(4).putInt(newPower).array();
        ScannerHandler.logger.printf("ScanfobQIDScanner.setPower[max=%d] %d : [%02X][%02X][%02X][%02X]\n", maxPower, percent, bytePower[0], bytePower[1], bytePower[2], bytePower[3]);
        byte[] nPowerTemplate = nCmd[nSetPower];
        nPowerTemplate[24] = bytePower[0];
        nPowerTemplate[25] = bytePower[1];
        nPowerTemplate[26] = bytePower[2];
        nPowerTemplate[27] = bytePower[3];
    }

    /**
     * The superclass stores the flag first, so the command bits follow the stored value.
     */
    @Override
    public void setRssiPost(boolean rssiPost) {
        super.setRssiPost(rssiPost);
        setRssiPostEnabled(this.rssiPost);
        ScannerHandler.logger.printf("ScanfobQIDScanner.setRssiPost [DISCOVERY=0x%X, CONTINUOUS=0x%X, INVENTORY=0x%X\n", nCmd[nStartDiscover][63], nCmd[nStartContinuous][63], nCmd[nStartInventory][63]);
    }

    /**
     * Scales by 100 into the static scan time shared by all instances.
     */
    @Override
    public void setUnusedLevelC(int unusedLevelC) {
        ScannerHandler.logger.printf("ScanfobQIDScanner.setScanningTime: %d\n", unusedLevelC);
        m_iScanTime = unusedLevelC * 100;
    }

    @Override
    public void onRawData(byte[] rawData) {
        super.onRawData(rawData);

    }

    /**
     * Queues a zero read cycle and then discovery, sending the first now. handleResponse sends the
     * second once the first reply is processed.
     */
    public void startDiscovery() {
        ScannerHandler.logger.print("ScanfobQIDScanner.Discovery\n");
        this.addCommand(nConstReadZero);
        this.addCommand(nStartDiscover);
        this.sendCommand(this.nextCommand());
    }

    /**
     * Queues a zero read cycle and then continuous mode. Only the first command goes out now;
     * handleResponse sends the second.
     */
    void startConstantRead() {
        ScannerHandler.logger.print("ScanfobQIDScanner.StartConstantRead\n");
        this.addCommand(nConstReadZero);
        this.addCommand(nStartContinuous);
        this.sendCommand(this.nextCommand());
    }

    /**
     * Queues the abort and sends it at once through the queue, so lastCommand records it.
     */
    void stopConstantRead() {
        ScannerHandler.logger.print("ScanfobQIDScanner.StopConstantRead\n");
        this.addCommand(nAbort);
        this.sendCommand(this.nextCommand());
    }

    /**
     * Static, so values set by one instance apply to all of them.
     */
    static int m_iScanTime = 400;
    static int m_iInterval = 400;

    /**
     * Watchdog tick count. It is zeroed each time the watchdog starts, and because it is static,
     * every instance's watchdog shares it.
     */
    static int iCntWD = 0;

}
