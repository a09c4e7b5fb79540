/*
 * Models a 1 KB MIFARE Classic card as 64 blocks of 16 bytes, grouped in sectors of four blocks,
 * where the fourth block of each sector is the trailer. writeNdefMessage, writeUserData and
 * setUserDataSize each store their request, clear isMad1Found and call setReadTagInfoParameters(1,
 * 3). parseBlocks then decodes the 48-byte reply as a MAD header and sets isMad1Found and
 * configured. onReadStarted uses that flag and locked to choose where and how writeData is laid
 * out. getNextBlock walks block numbers around the trailers, and appendUserData collects read
 * blocks into the sectors list, which getDataBytes flattens.
 */
package app.nfc.scanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nfc.tag.MifareSector;
import nfc.tag.TagHost;

import scanner.ByteBuffer2;
import scanner.ScannerHandler;

public class TagMifare1k extends BasicTag {
    /**
     * Fields decoded from the 48-byte info reply: byte 0 is madCrc, byte 1 is madVersion, bytes
     * 2–31 form the 30-byte aidTable, bytes 38–40 are madAidSector and byte 41 is the info byte.
     * The constructor needs at least 42 bytes, and the length check in parseBlocks guarantees
     * that.
     */
    public static class MadInfo {
        byte madCrc;
        byte madVersion;
        byte[] aidTable;
        byte[] madAidSector;
        byte madInfoByte;
        static final byte[] AidFree = { (byte) 0x00, (byte) 0x00 };
        static final byte[] AidAppOne = { (byte) 0x01, (byte) 0x00 };
        static final byte[] AidAppTwo = { (byte) 0x02, (byte) 0x00 };
        static final byte[] AidAppFour = { (byte) 0x04, (byte) 0x00 };
        static final byte[] AidAppFive = { (byte) 0x05, (byte) 0x00 };
        static final byte[] AidNdef = { (byte) 0x03, (byte) 0xE1 };

        MadInfo(byte[] cardData) {
            madCrc = cardData[0];
            madVersion = cardData[1];
            aidTable = Arrays.copyOfRange(cardData, 2, 32);
            madAidSector = Arrays.copyOfRange(cardData, 38, 41);
            madInfoByte = cardData[41];
        }

        /**
         * Masks one bit, and sign extension does not change the result for i below 8. For example,
         * (byte) 0x80 & (1 << 7) is 128, so bit 7 reads as set.
         */
        private static Boolean testBit(byte bit, int i) {
            return (bit & (1 << i)) != 0;
        }

        /**
         * MAD1 support is taken from bit 7 of the info byte alone; the CRC and version are not
         * checked.
         */
        boolean isMad1Compatible() {
            return testBit(madInfoByte, 7);
        }
    }

    /**
     * Payload bytes per sector: three 16-byte data blocks, with the fourth block left for the
     * trailer.
     */
    public static int BLOCK_DATA_SIZE = 48;

    /**
     * Set only by parseBlocks, and cleared by each request method before the info read, so
     * onReadStarted acts on the latest reply.
     */
    boolean isMad1Found = false;
    /**
     * Holds read blocks grouped by sector; appendUserData treats the list position as the sector
     * number.
     */
    List<MifareSector> sectors = new ArrayList<>();

    // Returns ready data to write, returns zeros if no data
    private byte[] layoutSectors(byte[] inputData) {
        // Fills sectors 1–15 with 48 message bytes each, every sector followed by a trailer;
        // sector 0 comes from appendEmptySector0. For example, 100 bytes put bytes 0–47 in sector
        // 1 and bytes 48–95 in sector 2. The last 4 bytes go in sector 3 with 44 zeros added, and
        // sectors 4–15 become empty NDEF sectors. Bytes beyond 15 × 48 = 720 are not laid out.
        ByteBuffer2 MessageBuffer = new ByteBuffer2(0);
        MessageBuffer.write(inputData, 0, inputData.length);
        ByteBuffer2 outMessageBuffer = new ByteBuffer2(0);
        for (int i = 0; i < 16; i++) {
            if (i == 0) {
                appendEmptySector0(outMessageBuffer);
            } else if (MessageBuffer.size() != 0 && MessageBuffer.size() <= BLOCK_DATA_SIZE) {
                appendTrailingBytes(MessageBuffer);
                outMessageBuffer.write(MessageBuffer.toByteArray(), 0, MessageBuffer.size());
                appendTrailerBlock(outMessageBuffer);
                MessageBuffer.reset();
            } else if (MessageBuffer.size() != 0 && MessageBuffer.size() > BLOCK_DATA_SIZE) {
                // More than one sector's worth remains: emit 48 bytes and carry the rest forward
                // in a fresh buffer.
                outMessageBuffer.write(MessageBuffer.toByteArray(), 0, BLOCK_DATA_SIZE);
                int remain = MessageBuffer.size() - BLOCK_DATA_SIZE;
                ByteBuffer2 tmpMessageBuffer = new ByteBuffer2(0);
                tmpMessageBuffer.write(MessageBuffer.toByteArray(), BLOCK_DATA_SIZE, remain);
                appendTrailerBlock(outMessageBuffer);
                MessageBuffer = tmpMessageBuffer;
            } else {
                // The message is used up, or was empty: the sector gets 48 zero bytes plus a
                // trailer.
                appendEmptyNdefSector(outMessageBuffer);
            }
        }
        return outMessageBuffer.toByteArray();
    }

    //write zeros to data (Empty sector)
    private void appendEmptyNdefSector(ByteBuffer2 data) {
        // The three 16-byte zero blocks keep an empty sector the same length as a data sector.
        ScannerHandler.logger.log("TagMifare1k.appendEmptyNDEFSectorData\n");
        byte[] tmp = {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
        byte[] tmp2 = {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
        byte[] tmp3 = {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
        data.write(tmp, 0, 16);
        data.write(tmp2, 0, 16);
        data.write(tmp3, 0, 16);
        appendTrailerBlock(data);
    }

    private void appendEmptySector0(ByteBuffer2 data) {
        ScannerHandler.logger.log("");
        byte[] tmp = {};
        byte[] tmp2 = {};
        byte[] tmp3 = {};
        data.write(tmp, 0, 16);
        data.write(tmp2, 0, 16);
        data.write(tmp3, 0, 16);
    }

    private void appendTrailerBlock(ByteBuffer2 data) {
        ScannerHandler.logger.log("TagMifare1k.appendTrailerBlockForNFCSector\n");
        byte[] tmp = {};
        data.write(tmp, 0, 16);
    }

    private void appendTrailingBytes(ByteBuffer2 data) {
        ScannerHandler.logger.log("TagMifare1k.updateNDEFDataWithTrailingBytes\n");
        // Pads up to the next multiple of 48; for example, 20 bytes get 28 zeros. A size of 0 or
        // an exact multiple is left as is.
        if (data.size() % 48 != 0) {
            int index = 48 - (data.size() % 48);
            for (int i = 0; i < index; i++) {
                data.writeByte(0);
            }
            ScannerHandler.logger.logf("updateNDEFDataWithTrailingBytes Added %d zero bytes to end of ndef data\n", index);
        }
    }

    @Override
    public boolean isValid() {
        // Counts the space from writeBlockNumber to the end of the card. With 64 blocks of 16
        // bytes, writing from block 1 leaves 63 × 16 = 1008 bytes, so 1010 bytes fail with toLong
        // = 2. Trailer blocks are not subtracted.
        if (writeData.length > blockCount * blockSize - writeBlockNumber * blockSize) {
            int toLong = writeData.length - (blockCount * blockSize - writeBlockNumber * blockSize);
            ScannerHandler.logger.logf("!!!!TagMifare1k. isTagHasEnoughSpaceToWriteError. Data to write is bigger than tag capacity !!!!!!!%d\n", toLong);
            callback.log("Error. Data to write is bigger than tag capacity of " + toLong + " bytes");
            return false;
        } else {
            ScannerHandler.logger.logf("TagMifare1k.isTagHasEnoughSpaceToWrite Message = %s\n", Arrays.toString(writeData));
            return true;
        }
    }

    @Override
    public void parseBlocks(byte[] data) {
        ScannerHandler.logger.log("TagMifare1k.parseTagDataInfoBlocks\n");
        ScannerHandler.logger.logBytes(data);
        // onComplete fires before the length check, so it is reported whether or not the reply is
        // usable.
        callback.onComplete();

        if (data.length == 48) {
            ScannerHandler.logger.log("TagMifare1k.parseTagDataInfoBlocks length correct\n");
            byte[] cardData = data.clone();
            MadInfo madInfoSector = new MadInfo(cardData);
            isMad1Found = madInfoSector.isMad1Compatible();
            ScannerHandler.logger.logf("TagMifare1k.parseTagDataInfoBlocks isMAD1 found %b\n", isMad1Found);
            if (isMad1Found) {
                ScannerHandler.logger.log("TagMifare1k.parseTagDataInfoBlocks as sector -key map\n");
                // Reports one key choice per sector. Sector 0 gets the index of SEQUENCE_PATTERN
                // in KEY_PATTERNS, and sectors 1–15 get the index of ALT_PATTERN. List.indexOf
                // gives -1 when a pattern is absent.
                for(int i = 0; i < 16; i++) {
                    if(i == 0) {
                        callback.onProgress(i, Arrays.asList(KEY_PATTERNS).indexOf(SEQUENCE_PATTERN));
                    } else {
                        callback.onProgress(i, Arrays.asList(KEY_PATTERNS).indexOf(ALT_PATTERN));
                    }
                }
            }

            // Any 48-byte reply counts as configured, even when bit 7 is clear.
            configured = true;
        } else {
            configured = false;
            ScannerHandler.logger.log("TagMifare1k parseTagDataInfoBlocks MAD1 sector not received so we don't know info about tag and can't write\n");
        }
    }

    @Override
    public void writeNdefMessage(int blockNumber, byte[] message) {
        ScannerHandler.logger.log("TagMifare1k.setNDEFToWriteParameters\n");
        ScannerHandler.logger.logf("TagMifare1k.setNDEFToWriteParameters offset =%d \n", blockNumber);
        ScannerHandler.logger.logBytes(message);
        // Only stores the request; the layout is chosen in onReadStarted after the info read.
        // Because locked is not set here, a card without MAD1 takes the whole-card layout path.
        readOnly = true;
        writeData = message;
        ndefMessage = message.clone();
        writeBlockNumber = blockNumber;
        isMad1Found = false;
        writeStarted = false;
        setReadTagInfoParameters(1, 3);
    }

    @Override
    public void prepareNdefReadWithoutInfo() {
        // The sector list is cleared only when MAD1 was found. Reading restarts at block 4, the
        // first block of sector 1, and runs up to blockCount.
        if(isMad1Found) {
            resetDataBuffer();
        }
        readEnabled = true;
        readOffset = 4;
        lastReadBlock = blockCount;
        ScannerHandler.logger.logf("TagMifareUltralight.setReadNDEFWithoutTagInfoParameters set offset =%d, page numbers =\n", readOffset, blockCount);
    }

    @Override
    public void setUserDataSize(int size) {
        // Rounds size up to whole blocks; for example, 40 bytes at 16 per block gives 3.
        // blockCount shrinks to that value, or is set when it is -1; a blockCount already smaller
        // is kept as is.
        int iBlockNumber = (size + blockSize -1 ) /blockSize;
        if (blockCount != -1 && blockCount < iBlockNumber) {
            ScannerHandler.logger.logf("TagMifare1k.readUserData m_iBlockNumber < iBlockNumber m_iBlockNumber =%d\n", iBlockNumber);
        } else if (blockCount > iBlockNumber) {
            ScannerHandler.logger.logf("TagMifare1k.readUserData m_iBlockNumber > iBlockNumber m_iBlockNumber =%d\n", iBlockNumber);
            blockCount  = iBlockNumber;
        } else if (blockCount == -1) {
            ScannerHandler.logger.log("TagMifare1k.readUserData m_iBlockNumber == -1\n");
            blockCount  = iBlockNumber;
        } else {
            ScannerHandler.logger.logf("TagMifare1k.readUserData m_iBlockNumber = %d\n", blockCount);
        }
        ScannerHandler.logger.logf("TagMifare1k.readUserData from %d size %d\n", 1, size);
        ScannerHandler.logger.logf("TagMifare1k.readUserData to block %d\n",  blockCount);
        resetDataBuffer();
        // A user-data read never starts at block 0.
        if(readOffset < 1)
            readOffset = 1;
        ScannerHandler.logger.log("TagMifare1k.readUserData before read UD we need to know tag data layout\n");
        authenticated = true;
        isMad1Found = false;
        setReadTagInfoParameters(1, 3);
    }

    @Override
    public void prepareUserDataRead() {
        // Clears authenticated and reads from block 4; the sector list is kept unless MAD1 was
        // found.
        authenticated = false;
        if(isMad1Found) {
            resetDataBuffer();
        }
        readOffset = 4;
        lastReadBlock = blockCount;
        ScannerHandler.logger.logf("TagMifare1k.setReadUserDataWithoutTagInfoParameters set offset =%d, page numbers =%d\n", readOffset, blockCount);
    }

    @Override
    public void onReadStarted() {
        // Caps reads at the current blockCount, which setUserDataSize may have shrunk.
        lastReadBlock = blockCount;
        if (writeData != null) {
            byte[] messageToWrite = writeData.clone();
            ScannerHandler.logger.log("TagMifare1k.writeDataAfterGetTagInfo\n");
            if (isMad1Found) {
                ScannerHandler.logger.log("TagMifare1k.writeDataAfterGetTagInfo card have MAD1 so we want to write UserData or NDEF from sector 1\n");
                // MAD1 card: write from a sector boundary no lower than sector 1. For example,
                // block 2 becomes 4 and block 9 becomes 8.
                if(writeBlockNumber < 4) {
                    writeBlockNumber = 4;
                }
                //Determine start sector according to requested writeOffset
                writeBlockNumber -= writeBlockNumber % 4;
                ScannerHandler.logger.logf("TagMifare1k.writeNDEFMessage2 from block %d\n", writeBlockNumber);
                writeData = prepareWriteData(messageToWrite);
            } else if (locked) {
                // User data without MAD1, routed here by locked from writeUserData. Offsets below
                // 4 become block 1, and others round down to their sector start, so 6 gives 4. A
                // result of 0 is moved back to 1 to stay off block 0.
                ScannerHandler.logger.log("TagMifare1k.writeDataAfterGetTagInfo write User Data\n");
                if(writeBlockNumber < 4) { writeBlockNumber = 1; }
                writeBlockNumber -= writeBlockNumber % 4;		//Determine start sector according to requested writeOffset
                if(writeBlockNumber == 0) writeBlockNumber = 1;
                ScannerHandler.logger.logf("TagMifare1k.writeDataAfterGetTagInfo from block %d\n", writeBlockNumber);
                writeData = prepareWriteData(messageToWrite);
            } else {
                // Neither case: lay out the whole card from block 1, and set writeStarted so
                // getNextBlock also steps through trailer blocks.
                ScannerHandler.logger.log("TagMifare1k.writeDataAfterGetTagInfo write NDEF  ALL DATA!!!\n");
                writeBlockNumber = 1;
                writeStarted = true;
                writeData = layoutSectors(messageToWrite);
                ScannerHandler.logger.logBytes(writeData);
            }
            ScannerHandler.logger.logf("TagMifare1k.writeDataAfterGetTagInfo data size is %d\n", writeData.length);
        } else {
            ScannerHandler.logger.log("TagMifareUltralight.m_WriteUserData IS NULL!!!\n");
        }
        // readOnly and locked are cleared whether or not data was prepared, so the next request
        // must set them again.
        readOnly = false;
        locked  = false;
    }

    @Override
    public void writeUserData(int Offset, String dataToWrite) {
        ScannerHandler.logger.log("TagMifare1k.writeUserData\n");
        writeBlockNumber = Offset;
        // String.getBytes uses the platform default charset; ndefMessage keeps the bytes before
        // preparation.
        writeData = dataToWrite.getBytes();
        ndefMessage = writeData.clone();
        writeData = prepareWriteData(writeData);
        ScannerHandler.logger.log("TagMifare1k.writeNDEFMessage before writing NDEF we need to know tag data layout\n");
        locked = true;
        isMad1Found = false;
        setReadTagInfoParameters(1, 3);
    }

    @Override
    public void appendUserData(int block, byte[] data) {
        // Four blocks per sector: block 7 is in sector 1, and block % 4 == 3 marks a trailer.
        int sectorNumber = block / 4;
        ScannerHandler.logger.logf("TagMifare1k.appendUserData to block %d (sector %d) length %d\n", block, sectorNumber, data.length);
        if(((block % 4) + 1) == 4) {
            // this is trailer block
            if(sectors.size() <= sectorNumber) {
                MifareSector cb = new MifareSector(sectorNumber);
                cb.setTrailer(data);
                sectors.add(cb);
            } else {
                sectors.get(sectorNumber).setTrailer(data);
            }
            ScannerHandler.logger.log("set trailer\n");
        } else {
            if(sectors.size() <= sectorNumber) {
                ScannerHandler.logger.log("add new sector\n");
                MifareSector cb = new MifareSector(sectorNumber);
                cb.addBlock(data);
                sectors.add(cb);
            } else {
                ScannerHandler.logger.log("add new block to sector\n");
                sectors.get(sectorNumber).addBlock(data);
            }
        }

        // The whole buffer is rebuilt after every block. During an NDEF read for host tag types
        // other than 0 and 9, clearBlockCount is called once the data holds both NDEF ends and is
        // complete.
        byte[] rawData = getDataBytes();
        if(callback.getTagType() != 0 && callback.getTagType() != 9) {
            if (readEnabled && hasNdefStartAndEnd(rawData) && isNdefDataFull(rawData)) {
                clearBlockCount();
            }
        }
    }

    @Override
    public void resetDataBuffer() {
        sectors.clear();
    }

    @Override
    public int getNextBlock(int curBlock) {
        /*
         * Unless whole sectors are being written, skip each sector's
         * trailer block and treat the rest as one long sequential reading.
         */
        int NextBlock = curBlock + 1;
        // When curBlock % 4 == 2, the walk jumps two blocks ahead: 2 goes to 4 and 6 goes to 8.
        if (!writeStarted)
            if ((curBlock + 2) % 4 == 0) {
                writeStarted = false;
                NextBlock = curBlock + 2;
            }

        // Stops at lastReadBlock when it is set. Reaching blockCount also clears writeStarted; for
        // example, with 64 blocks, curBlock 62 jumps to 64 and returns -1.
        if ((lastReadBlock > 0) && (NextBlock >= lastReadBlock)) {
            return -1;
        }

        if (NextBlock >= blockCount) {
            writeStarted = false;
            return -1;
        }

        return NextBlock;
    }

    @Override
    public int getReadStride() {
        return 4;
    }

    @Override
    public String getDataHex() {
        return toHexString(getDataBytes(), -1);
    }

    @Override
    public byte[] getDataBytes() {
        // Joins the sectors in list order and skips null blocks. Each sector's trailer is added
        // only when it is present and isWriteProtected() or isAuthenticated() is true.
        ByteBuffer2 buff = new ByteBuffer2(0);
        ScannerHandler.logger.log("TagMifare1k.getUserData\n");
        ScannerHandler.logger.logf("memory has %d sectors\n", sectors.size());
        int totalBytesRead = 0;
        for(int i = 0; i < sectors.size(); i++) {
            MifareSector sector = sectors.get(i);
            ScannerHandler.logger.logf("sector %d has %d blocks\n", i, sector.blocks.size());
            for(int j = 0; j < sector.blocks.size(); j++) {
                byte[] block = sector.getBlock(j);
                if(block != null) {
                    ScannerHandler.logger.logf("block %d has length %d\n", j, block.length);
                    totalBytesRead += block.length;
                    buff.write(block, 0, block.length);
                }
            }
            if(isWriteProtected() || isAuthenticated()) {
                ScannerHandler.logger.log("TagMifare1k.getUserData try to append trailer\n");
                byte[] block = sector.getTrailer();
                if(block != null) {
                    ScannerHandler.logger.log("TagMifare1k.getUserData trailer appended\n");
                    totalBytesRead += block.length;
                    buff.write(block, 0, block.length);
                }
            }
        }
        ScannerHandler.logger.logf("total bytes read from memory: %d\n", totalBytesRead);
        return buff.toByteArray();
    }

    public TagMifare1k(TagHost cb){
        super(cb);
        // 64 blocks of 16 bytes make 1 KB; reading and writing start at block 1.
        tagType = 1;
        blockSize = 16;
        blockCount = 64;
        readOffset = 1;
        writeBlockNumber = 1;
        sectors = new ArrayList<>();
        cb.onComplete();
    }
}
