package app.nfc.scanner;

import android.content.Context;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Locale;

import nfc.tag.Job;
import nfc.tag.TagHost;

/**
 * The engine of a TWN4 reader (NF4), spoken in its simple protocol: each command is its API bytes as hex
 * text ending in CR, and each answer a hex line that starts with the error byte (00 = none), then for
 * calls that return a bool that bool. It sets the reader up, searches tags (SearchTag: type, ID bit count,
 * ID), beeps, writes the AFI of ISO 15693 tags, and reads and writes the user memory (NDEF) of Mifare
 * Classic, Ultralight/NTAG and ISO 15693 tags block by block through the card's BasicTag. Each job ends
 * with ChipHost.onSectorKeyChanged(jobId, state).
 */
public class Twn4Chip implements TagHost {
    public static final int JOB_SETUP = 101;
    public static final int JOB_READ_USER_DATA = 102;
    public static final int JOB_READ_NDEF = 103;
    public static final int JOB_BEEP = 112;
    public static final int JOB_SEARCH_TAG = 132;
    public static final int JOB_READ_HASH = 133;
    public static final int JOB_WRITE_AFI = 134;
    public static final int JOB_WRITE_USER_DATA = 129;
    public static final int JOB_WRITE_NDEF = 130;
    public static final int JOB_WRITE_NDEF_WITH_READ_CHECK = 131;

    private static final int STEP_VERSION = 1;
    private static final int STEP_TAG_TYPES = 2;
    private static final int STEP_SEARCH = 3;
    private static final int STEP_SIMPLE = 4;
    private static final int STEP_LOGIN = 5;
    private static final int STEP_READ_INFO = 6;
    private static final int STEP_READ_DATA = 7;
    private static final int STEP_WRITE = 8;

    /** The job running (active) or the last one. */
    public Job session;
    /** When set, a found tag is not reported (custom mode). */
    public boolean ignoreSearchTag;

    private final ChipHost host;
    private final Context context;
    private BasicTag card;
    private int step;
    private boolean beepEnabled;
    private boolean showTechInfo;
    private boolean facilityEnabled;
    private int facilityStart;
    private int facilityCount;
    private int block;
    private int resumeStep;
    private int loggedSector = -1;
    private int keyTry;
    private final int[] sectorKeys = new int[16];
    private int writeOffset;

    public Twn4Chip(ChipHost host, Context context) {
        this.host = host;
        this.context = context;
        this.session = new Job(0);
    }

    public BasicTag getCard() {
        return card;
    }

    public void setBeepEnable(boolean enabled) {
        beepEnabled = enabled;
    }

    public void setShowTechInfo(boolean enabled) {
        showTechInfo = enabled;
    }

    /** Reading the facility code of PAC cards: on/off, its first ID bit and bit count. */
    public void setFacReadParams(boolean enabled, int start, int count) {
        facilityEnabled = enabled;
        facilityStart = start;
        facilityCount = count;
    }

    /** Answers always end with CR and are taken whole. */
    public boolean isDirectMode() {
        return false;
    }

    /**
     * Starts job jobId (setup, search tag, beep, read hash, write AFI); false when another job runs or the
     * job needs a card that is not there.
     */
    public boolean sendResponseCode(int jobId) {
        if (session.isActive()) {
            return false;
        }
        switch (jobId) {
            case JOB_SETUP:
            case JOB_READ_HASH:
                start(jobId, STEP_VERSION, "0004FF");
                return true;
            case JOB_SEARCH_TAG:
                start(jobId, STEP_SEARCH, "050010");
                return true;
            case JOB_BEEP:
                if (!beepEnabled) {
                    return false;
                }
                start(jobId, STEP_SIMPLE, "040764B80B64006400");
                return true;
            case JOB_WRITE_AFI:
                if (card == null || card.getTagType() != 4) {
                    host.setConnected(false);
                    return false;
                }
                start(jobId, STEP_SIMPLE, String.format(Locale.US, "0D04%02X", host.readByte() & 0xFF));
                return true;
            default:
                return false;
        }
    }

    /** Job 103: reads the NDEF message of the card found. */
    public void disconnect() {
        if (!startCardJob(JOB_READ_NDEF)) {
            return;
        }
        card.prepareNdefReadWithoutInfo();
        block = card.getReadOffset();
        readBlock(STEP_READ_DATA);
    }

    /** Job 102: reads size bytes of user data of the card found. */
    public void setTagFlag(int size) {
        if (!startCardJob(JOB_READ_USER_DATA)) {
            return;
        }
        card.lastReadBlock = -1;
        card.setUserDataSize(size);
        block = card.getReadOffset();
        readBlock(card.lastReadBlock > 0 ? STEP_READ_INFO : STEP_READ_DATA);
    }

    /** Job 129: writes text as user data from the given block. */
    public void writeRawBlock(int offset, String text) {
        if (!startCardJob(JOB_WRITE_USER_DATA)) {
            return;
        }
        card.lastReadBlock = -1;
        card.writeUserData(offset, text);
        startWrite();
    }

    /** Job 130 (131 with a read check): writes an NDEF message from the given block. */
    public void writeKeyToCard(int offset, byte[] ndef, boolean readCheck) {
        if (!startCardJob(readCheck ? JOB_WRITE_NDEF_WITH_READ_CHECK : JOB_WRITE_NDEF)) {
            return;
        }
        card.lastReadBlock = -1;
        card.writeNdefMessage(offset, ndef);
        startWrite();
    }

    /** No answer to the last command: the driver resends or reconnects. */
    public void onNoResponse(int lastCommand) {
        host.disconnect();
    }

    /** One answer line (hex text, CR taken off) from the reader. */
    public void onNewData(byte[] data) {
        String line = new String(data).trim();
        if (!session.isActive() || line.length() < 2) {
            return;
        }
        byte[] answer;
        try {
            answer = hexToBytes(line);
        } catch (NumberFormatException e) {
            end(0);
            return;
        }
        if (answer[0] != 0) {
            end(0);
            return;
        }
        boolean ok = answer.length > 1 && answer[1] != 0;
        byte[] value = answer.length > 2 ? Arrays.copyOfRange(answer, 2, answer.length) : new byte[0];
        switch (step) {
            case STEP_VERSION:
                onVersion(new String(Arrays.copyOfRange(answer, 1, answer.length)));
                break;
            case STEP_TAG_TYPES:
                end(1);
                break;
            case STEP_SEARCH:
                onSearch(ok, value);
                break;
            case STEP_SIMPLE:
                if (session.getJobType() == JOB_WRITE_AFI) {
                    end(ok ? 1 : 0);
                    host.setConnected(ok);
                } else {
                    end(1);
                }
                break;
            case STEP_LOGIN:
                onLogin(ok);
                break;
            case STEP_READ_INFO:
            case STEP_READ_DATA:
                onBlockRead(ok, value);
                break;
            case STEP_WRITE:
                onBlockWritten(ok);
                break;
            default:
                break;
        }
    }

    private void onVersion(String version) {
        if (session.getJobType() == JOB_READ_HASH) {
            end(1);
            host.logWarning(version);
            return;
        }
        if (showTechInfo) {
            host.logNotice(version);
        }
        step = STEP_TAG_TYPES;
        send(String.format(Locale.US, "0502%s%s", le32(ScannerUtils.getLfTypeMask(context)), le32(ScannerUtils.getHfTypeMask(context))));
    }

    private void onSearch(boolean found, byte[] value) {
        if (!found || value.length < 2) {
            end(0);
            return;
        }
        int type = value[0] & 0xFF;
        int bits = value[1] & 0xFF;
        byte[] id = Arrays.copyOfRange(value, 2, Math.min(value.length, 2 + (bits + 7) / 8));
        card = createCard(type, id);
        card.flags = (byte) type;
        card.statusCode = bits;
        card.setCsn(BasicTag.toHexString(id, -1));
        if (type < 0x80 || type == 0x84) {
            // LF and iClass cards carry their PAC: the ID bits as a number, the facility code apart
            BigInteger number = new BigInteger(1, id);
            card.tagPresent = bits > 0;
            card.setLabel(bits > 0 ? number.toString() : "-1");
            if (facilityEnabled && facilityCount > 0 && facilityStart + facilityCount <= bits) {
                BigInteger fac = number.shiftRight(bits - facilityStart - facilityCount)
                        .and(BigInteger.ONE.shiftLeft(facilityCount).subtract(BigInteger.ONE));
                card.setFacilityCode(fac.toString());
            }
        }
        Arrays.fill(sectorKeys, 0);
        loggedSector = -1;
        if (ignoreSearchTag) {
            end(0);
            return;
        }
        end(1);
    }

    private BasicTag createCard(int type, byte[] id) {
        BasicTag tag;
        if (type == 0x80) {
            tag = id.length == 7 ? new TagMifareUltralight(this) : new TagMifare1k(this);
        } else if (type == 0x81) {
            tag = new TagVicinity14443B(this);
        } else if (type == 0x82) {
            tag = new BasicTag(this);
            tag.tagType = 4;
            tag.blockSize = 4;
            tag.blockCount = 64;
        } else {
            tag = new TagBasic(this);
        }
        return tag;
    }

    // ---- reading and writing the user memory ----

    private boolean startCardJob(int jobId) {
        if (session.isActive()) {
            return false;
        }
        session = new Job(jobId);
        session.start();
        if (card == null) {
            end(0);
            return false;
        }
        int type = card.getTagType();
        if (type != 1 && type != 3 && type != 4 && type != 8) {
            end(6);
            return false;
        }
        return true;
    }

    private void readBlock(int readStep) {
        if (needsLogin()) {
            resumeStep = readStep;
            keyTry = 0;
            login();
            return;
        }
        step = readStep;
        switch (card.getTagType()) {
            case 1:
                send(String.format(Locale.US, "0B01%02X", block));
                break;
            case 4:
                send(String.format(Locale.US, "0D00%02X%02X", block, card.getBlockSize()));
                break;
            default:
                send(String.format(Locale.US, "0C00%02X", block));
                break;
        }
    }

    private void onBlockRead(boolean ok, byte[] value) {
        if (!ok) {
            end(0);
            return;
        }
        byte[] data = card.getTagType() == 4 && value.length > 0 ? Arrays.copyOfRange(value, 1, value.length) : value;
        card.appendUserData(block, data);
        int next = card.getNextUserBlock(block);
        if (step == STEP_READ_DATA && next >= card.blockCount) {
            next = -1;
        }
        if (next >= 0) {
            block = next;
            readBlock(step);
            return;
        }
        if (step == STEP_READ_INFO) {
            card.parseBlocks(card.getDataBytes());
            if (session.getJobType() == JOB_READ_USER_DATA) {
                card.prepareUserDataRead();
                block = card.getReadOffset();
                readBlock(STEP_READ_DATA);
                return;
            }
            if (!card.isConfigured()) {
                end(4);
                return;
            }
            card.onReadStarted();
            writeFromStart();
            return;
        }
        if (session.getJobType() == JOB_WRITE_NDEF_WITH_READ_CHECK) {
            byte[] read = card.getDataBytes();
            byte[] written = card.getNdefMessage();
            end(written != null && indexOf(read, written) >= 0 ? 1 : 0);
            return;
        }
        end(1);
    }

    private void startWrite() {
        if (card.getWriteData() == null) {
            end(6);
            return;
        }
        if (card.lastReadBlock > 0) {
            block = card.getReadOffset();
            readBlock(STEP_READ_INFO);
            return;
        }
        writeFromStart();
    }

    private void writeFromStart() {
        if (!card.isValid()) {
            end(0);
            return;
        }
        writeOffset = 0;
        block = card.getWriteBlockNumber();
        writeBlock();
    }

    private void writeBlock() {
        if (needsLogin()) {
            resumeStep = STEP_WRITE;
            keyTry = 0;
            login();
            return;
        }
        step = STEP_WRITE;
        int size = card.getBlockSize();
        String data = BasicTag.toHexString(Arrays.copyOfRange(card.getWriteData(), writeOffset, writeOffset + size), -1);
        switch (card.getTagType()) {
            case 1:
                send(String.format(Locale.US, "0B02%02X%s", block, data));
                break;
            case 4:
                send(String.format(Locale.US, "0D01%02X%02X%s", block, size, data));
                break;
            default:
                send(String.format(Locale.US, "0C01%02X%s", block, data));
                break;
        }
    }

    private void onBlockWritten(boolean ok) {
        if (!ok) {
            end(0);
            return;
        }
        writeOffset += card.getBlockSize();
        if (writeOffset >= card.getWriteData().length) {
            if (session.getJobType() == JOB_WRITE_NDEF_WITH_READ_CHECK) {
                card.prepareNdefReadWithoutInfo();
                block = card.getReadOffset();
                readBlock(STEP_READ_DATA);
                return;
            }
            end(1);
            return;
        }
        int next = card.getNextBlock(block);
        if (next < 0) {
            end(0);
            return;
        }
        block = next;
        writeBlock();
    }

    // ---- Mifare Classic login ----

    private boolean needsLogin() {
        return card.getTagType() == 1 && block / 4 != loggedSector;
    }

    private void login() {
        int sector = block / 4;
        byte[] key = BasicTag.KEY_PATTERNS[(sectorKeys[sector] + keyTry) % BasicTag.KEY_PATTERNS.length];
        step = STEP_LOGIN;
        send(String.format(Locale.US, "0B00%s00%02X", BasicTag.toHexString(key, -1), sector));
    }

    private void onLogin(boolean ok) {
        if (!ok) {
            keyTry++;
            if (keyTry >= BasicTag.KEY_PATTERNS.length) {
                end(0);
                return;
            }
            login();
            return;
        }
        loggedSector = block / 4;
        sectorKeys[loggedSector] = (sectorKeys[loggedSector] + keyTry) % BasicTag.KEY_PATTERNS.length;
        if (resumeStep == STEP_WRITE) {
            writeBlock();
        } else {
            readBlock(resumeStep);
        }
    }

    // ---- TagHost (the card's layout calls) ----

    @Override
    public void log(String message) {
        host.logError(message);
    }

    /** A card names the known key (index in BasicTag.KEY_PATTERNS) of a sector. */
    @Override
    public void onProgress(int sector, int keyIndex) {
        if (sector >= 0 && sector < sectorKeys.length && keyIndex >= 0) {
            sectorKeys[sector] = keyIndex;
        }
    }

    /** A card (re)starts its layout: the sector keys go back to the first one. */
    @Override
    public void onComplete() {
        Arrays.fill(sectorKeys, 0);
        loggedSector = -1;
    }

    @Override
    public int getTagType() {
        return card != null ? card.getTagType() : 0;
    }

    @Override
    public void setStatus(int status) {
    }

    // ---- helpers ----

    private void start(int jobId, int firstStep, String command) {
        session = new Job(jobId);
        session.start();
        step = firstStep;
        send(command);
    }

    private void end(int state) {
        int jobId = session.getJobType();
        session.end();
        step = 0;
        host.onSectorKeyChanged(jobId, state);
    }

    private void send(String command) {
        host.sendData((command + "\r").getBytes(), session.getJobType());
    }

    private static String le32(int value) {
        return String.format(Locale.US, "%02X%02X%02X%02X", value & 0xFF, (value >> 8) & 0xFF, (value >> 16) & 0xFF, (value >>> 24) & 0xFF);
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static int indexOf(byte[] data, byte[] pattern) {
        for (int i = 0; i + pattern.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + pattern.length), pattern)) {
                return i;
            }
        }
        return -1;
    }
}
