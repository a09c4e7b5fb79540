package app.nfc.scanner;

import nfc.tag.TagHost;

import scanner.ByteBuffer2;

/**
 * The card found by the TWN4 engine (Twn4Chip): its identity (type, CSN, PAC label and facility code) and,
 * for the tag types with user memory, the block layout and buffers the engine reads and writes (the older
 * form of nfc.tag.BasicTag, that the TagMifare1k, TagMifareUltralight and TagVicinity14443B subclasses fill in).
 */
public class BasicTag {
    public static final byte[] DEFAULT_PATTERN = new byte[]{ (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };
    /** The MAD sector key A. */
    public static final byte[] SEQUENCE_PATTERN = new byte[]{ (byte) 0xA0, (byte) 0xA1, (byte) 0xA2, (byte) 0xA3, (byte) 0xA4, (byte) 0xA5 };
    /** The NFC Forum sector key A. */
    public static final byte[] ALT_PATTERN = new byte[]{ (byte) 0xD3, (byte) 0xF7, (byte) 0xD3, (byte) 0xF7, (byte) 0xD3, (byte) 0xF7 };
    /** The known Mifare sector keys; a tag names a sector's key by its index here. */
    public static final byte[][] KEY_PATTERNS = { DEFAULT_PATTERN, SEQUENCE_PATTERN, ALT_PATTERN };

    protected final TagHost callback;

    /** The type (the same numbers as nfc.tag.BasicTag.getBlockCount: 1 Mifare 1K, 3 Ultralight, 4 ISO15693...). */
    protected int tagType;
    protected int blockSize = 4;
    /** The number of blocks to read (the last block + 1); -1 when not known. */
    protected int blockCount = -1;
    /** The first block to read. */
    protected int readOffset = 0;
    /** The first block to write. */
    protected int writeBlockNumber = 0;
    public int lastReadBlock = -1;

    protected boolean writable;
    protected boolean authenticated;
    protected boolean configured;
    protected boolean readOnly;
    protected boolean locked;
    protected boolean readEnabled;
    protected boolean writeStarted;

    protected byte[] writeData;
    protected byte[] ndefMessage;
    protected ByteBuffer2 dataBuffer = new ByteBuffer2(0);

    /** The TWN4 tag type byte of the card. */
    public int flags;
    /** True when the PAC profile of the card's bit count was found. */
    public boolean tagPresent;
    /** The number of ID (PAC) bits the reader returned. */
    public int statusCode;

    private String csn;
    private String label;
    private String facilityCode;

    public BasicTag(TagHost callback) {
        this.callback = callback;
    }

    public int getTagType() { return tagType; }
    public String getCsn() { return csn; }
    public void setCsn(String csn) { this.csn = csn; }
    /** The PAC (badge number) text, "-1" when the PAC could not be read. */
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getFacilityCode() { return facilityCode; }
    public void setFacilityCode(String facilityCode) { this.facilityCode = facilityCode; }

    public int getBlockSize() { return blockSize; }
    public int getReadOffset() { return readOffset; }
    public int getWriteBlockNumber() { return writeBlockNumber; }
    public byte[] getWriteData() { return writeData; }
    public byte[] getNdefMessage() { return ndefMessage; }
    public boolean isConfigured() { return configured; }
    public boolean isWriteProtected() { return readOnly || locked; }
    public boolean isAuthenticated() { return authenticated; }

    /** Sets the blocks of the tag info to read: from start, count blocks. */
    public void setReadTagInfoParameters(int start, int count) {
        resetDataBuffer();
        readOffset = start;
        lastReadBlock = start + count;
    }

    /** Checks the data to write fits the tag; the base has no layout and takes it. */
    public boolean isValid() {
        return writeData != null;
    }

    /** Parses the tag info blocks. */
    public void parseBlocks(byte[] data) {
        configured = true;
    }

    public void writeNdefMessage(int offset, byte[] message) {
        writeData = null;
    }

    /** Prepares an NDEF read that needs no tag info. */
    public void prepareNdefReadWithoutInfo() {
        resetDataBuffer();
        readEnabled = true;
        lastReadBlock = blockCount;
    }

    /** Sets the number of blocks that hold size bytes of user data. */
    public void setUserDataSize(int size) {
        blockCount = (size + blockSize - 1) / blockSize + readOffset;
        resetDataBuffer();
    }

    /** Prepares the user data read after the tag info was read. */
    public void prepareUserDataRead() {
        lastReadBlock = blockCount;
    }

    /** Called once the tag info is read, before writing: lays the data out for the tag. */
    public void onReadStarted() {
    }

    public void writeUserData(int offset, String dataToWrite) {
        writeBlockNumber = offset;
        ndefMessage = dataToWrite.getBytes();
        writeData = prepareWriteData(ndefMessage);
    }

    /** Adds a block read from the tag. */
    public void appendUserData(int block, byte[] data) {
        dataBuffer.write(data, 0, data.length);
        byte[] bytes = dataBuffer.toByteArray();
        if (callback.getTagType() != 0 && callback.getTagType() != 9) {
            if (readEnabled && hasNdefStartAndEnd(bytes) && isNdefDataFull(bytes)) {
                clearBlockCount();
            }
        }
    }

    public void resetDataBuffer() {
        dataBuffer.reset();
    }

    /** The next block to read or write after curBlock; -1 when done. */
    public int getNextBlock(int curBlock) {
        int next = curBlock + 1;
        if ((lastReadBlock > 0 && next >= lastReadBlock) || next >= blockCount) {
            return -1;
        }
        return next;
    }

    /** The next tag info block after curBlock; -1 when done. */
    public int getNextUserBlock(int curBlock) {
        int next = curBlock + 1;
        return lastReadBlock > 0 && next >= lastReadBlock ? -1 : next;
    }

    /** How many blocks one read returns. */
    public int getReadStride() {
        return 1;
    }

    public String getDataHex() {
        return toHexString(getDataBytes(), -1);
    }

    public byte[] getDataBytes() {
        return dataBuffer.toByteArray();
    }

    /** Stops the read: the whole NDEF message is in. */
    protected void clearBlockCount() {
        blockCount = -1;
    }

    /** Pads the data with zeros to a whole number of blocks. */
    protected byte[] prepareWriteData(byte[] data) {
        int size = (data.length + blockSize - 1) / blockSize * blockSize;
        byte[] padded = new byte[size];
        System.arraycopy(data, 0, padded, 0, data.length);
        return padded;
    }

    /** True when both the NDEF TLV start (0x03) and the terminator (0xFE) are in the data. */
    protected static boolean hasNdefStartAndEnd(byte[] data) {
        boolean start = false;
        boolean end = false;
        for (byte b : data) {
            start |= b == 0x03;
            end |= b == (byte) 0xFE;
        }
        return start && end;
    }

    /** True when the data holds the whole NDEF TLV that starts at its first 0x03. */
    protected static boolean isNdefDataFull(byte[] data) {
        int start = -1;
        for (int i = 0; i < data.length && start < 0; i++) {
            if (data[i] == 0x03) {
                start = i;
            }
        }
        if (start < 0 || start + 1 >= data.length) {
            return false;
        }
        int length = data[start + 1] & 0xFF;
        int header = 2;
        if (length == 0xFF) {
            if (start + 3 >= data.length) {
                return false;
            }
            length = (data[start + 2] & 0xFF) << 8 | (data[start + 3] & 0xFF);
            header = 4;
        }
        return data.length >= start + header + length;
    }

    /** The bytes as hex text; size -1 means all of them. */
    public static String toHexString(byte[] data, int size) {
        if (data == null) {
            return "";
        }
        int count = size == -1 ? data.length : Math.min(size, data.length);
        StringBuilder text = new StringBuilder(count * 2);
        for (int i = 0; i < count; i++) {
            text.append(String.format("%02X", data[i]));
        }
        return text.toString();
    }
}
