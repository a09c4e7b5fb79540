/*
 * Models an Ultralight-family tag as 4-byte pages, 15 by default. Each write or read request
 * stores its data and calls setReadTagInfoParameters(2, 4). parseBlocks checks the 16-byte reply
 * for lock bytes and a capability container, and resizes blockCount. onReadStarted then prepares
 * writeData to start at page 3, prepending a container for NDEF writes. Pages that are read
 * accumulate in the inherited dataBuffer.
 */
package app.nfc.scanner;

import java.util.Arrays;

import nfc.tag.TagHost;

import scanner.ByteBuffer2;
import scanner.ScannerHandler;

public class TagMifareUltralight extends BasicTag {
    // page 3 capability container: NDEF magic, version 1.0, 48 data bytes, read/write
    private byte[] capabilityContainer = { (byte) 0xE1, 0x10, 0x06, 0x00 };

    /**
     * Reading and writing begin at page 4 until onReadStarted moves the write to page 3.
     */
    public TagMifareUltralight(TagHost cb){
        super(cb);
        tagType = 3;
        blockSize = 4;
        readOffset = 4;
        writeBlockNumber = 4;
        writable = false;
        blockCount = 15;
    }

    /**
     * Prepends the 4-byte capability container, so a write starting at page 3 rewrites it ahead of
     * the message.
     */
    private void appendMad1Data(ByteBuffer2 data) {
        ScannerHandler.logger.log("TagMifareUltralight.appendMAD1SectorOData\n");
        data.write(capabilityContainer, 0, 4);
    }

    /**
     * Same as appendMad1Data, with the size byte used when blockCount is 39.
     */
    private void appendOtpPage(ByteBuffer2 data){
        ScannerHandler.logger.log("TagMifareUltralight.appendOTPNFCPageUltarlightC\n");
        // page 3 capability container of an Ultralight C: 144 data bytes
        data.write(new byte[]{ (byte) 0xE1, 0x10, 0x12, 0x00 }, 0, 4);
    }

    @Override
    public boolean isValid() {
        if (writeData == null)
            return false;

        // Space runs from writeBlockNumber to blockCount. With 15 pages and writing from page 4,
        // that is 11 × 4 = 44 bytes, so 50 bytes fail with toLong = 6.
        if (writeData.length > blockCount * blockSize - writeBlockNumber * blockSize) {
            int toLong = writeData.length - (blockCount * blockSize - writeBlockNumber * blockSize);
            ScannerHandler.logger.log("!!!!isTagHasEnoughSpaceToWrite.Error. Data to write is bigger than tag capacity !!!!!!!\n");
            callback.log("Error. Data to write is bigger than tag capacity of " + toLong + " bytes");
            return false;
        } else {
            ScannerHandler.logger.logf("isTagHasEnoughSpaceToWrite.writeData = %s\n", Arrays.toString(writeData));
            return true;
        }
    }

    @Override
    public void parseBlocks(byte[] data) {
        // A four-page reply: bytes 2–3 are the lock bytes, bytes 4–7 the container page and bytes
        // 8–11 the next page. Any other length leaves configured and blockCount unchanged.
        if(data.length == 16) {
            byte[] infoData = data.clone();
            // Writability follows the lock bytes alone, whatever the container holds.
            if (infoData[2] == 0 && infoData[3] == 0) {
                ScannerHandler.logger.log("TagMifareUltralight parseTagDataInfoBlocks LOCK0 & LOCK1 is 00h so we can write\n");
                configured = true;
            } else {
                ScannerHandler.logger.log("TagMifareUltralight parseTagDataInfoBlocks LOCK0 & LOCK1 is NOT 00h so we can only read\n");
                configured = false;
            }
            if (infoData[4] == 0 && infoData[5] == 0 && infoData[6] == 0 && infoData[7] == 0) {
                ScannerHandler.logger.log("TagMifareUltralight parseTagDataInfoBlocks Page3 is BLANK\n");
                // An all-zero container followed by an all-0xFF page is treated as a blank 15-page
                // tag.
                if (infoData[8] == (byte) 0xFF && infoData[9] == (byte) 0xFF && infoData[10] == (byte) 0xFF && infoData[11] == (byte) 0xFF) {
                    ScannerHandler.logger.log("TagMifareUltralight parseTagDataInfoBlocks TAG is BLANK Ultralight\n");
                    blockCount = 15;
                }
            } else {
                // With the E1 10 header, the size byte sets the page count: 0x06 gives 15, 0x12
                // gives 39, 0x6D gives 221 with tag type 8, and any other value gives 15. A
                // non-zero container without that header changes nothing.
                if (infoData[4] == (byte) 0xE1 && infoData[5] == 0x10) {
                    ScannerHandler.logger.logf("TagMifareUltralight parseTagDataInfoBlocks TAG is NDEF formatted: %02X\n", infoData[6]);
                    switch (infoData[6]) {
                        case 0x06: {
                            ScannerHandler.logger.log("TagMifareUltralight parseTagDataInfoBlocks TAG is Ultralight\n");
                            blockCount = 15;
                            break;
                        }
                        case 0x12: {                                                        //12
                            ScannerHandler.logger.log("TagMifareUltralight parseTagDataInfoBlocks TAG is Ultralight C\n");
                            blockCount = 39;
                            break;
                        }
                       case 0x6D: {                                                        //6D
                            ScannerHandler.logger.log("TagMifareUltralight parseTagDataInfoBlocks TAG is NTAG216\n");
                            blockCount = 221;
                            tagType = 8;
                            break;
                        }
                        default: {
                            ScannerHandler.logger.log("TagMifareUltralight parseTagDataInfoBlocks TAG is Ultralight Family\n");
                            blockCount = 15;
                        }
                    }
                }
            }
        } else {
            ScannerHandler.logger.log("TagMifareUltralight parseTagDataInfoBlocks we don't get 4 pages (16 bytes)\n");
        }
    }

    @Override
    public void writeNdefMessage(int offset, byte[] message) {
        ScannerHandler.logger.logf("TagMifareUltralight.writeNDEFMessage offset =%d , data =%s\n", offset, Arrays.toString(message));
        ScannerHandler.logger.log("TagMifareUltralight.writeNDEFMessage before writing NDEF we need to know tag data layout\n");
        // readOnly marks an NDEF write, so onReadStarted will prepend a capability container once
        // the info read is done.
        readOnly = true;
        writeData = message;
        ndefMessage = message.clone();
        writeBlockNumber = offset;
        setReadTagInfoParameters(2, 4);
    }

    @Override
    public void prepareNdefReadWithoutInfo() {
        // The buffer is always cleared here, not only after a MAD1 read.
        resetDataBuffer();
        readEnabled = true;
        readOffset = 4;
        lastReadBlock = blockCount;
        ScannerHandler.logger.logf("TagMifareUltralight.setReadNDEFWithoutTagInfoParameters set offset =%d, page numbers =\n", readOffset, blockCount);
    }

    @Override
    public void setUserDataSize(int size) {
        // After the superclass sizing, clears the buffer, sets authenticated and asks for the info
        // read.
        super.setUserDataSize(size);
        ScannerHandler.logger.logf("TagMifareUltralight.readUserData size =%d bytes\n", size);
        ScannerHandler.logger.log("TagMifareUltralight.readUserData before reading user data we need to know tag data layout\n");
        authenticated = true;
        resetDataBuffer();
        setReadTagInfoParameters(2, 4);
    }

    @Override
    public void prepareUserDataRead() {
        resetDataBuffer();
        readOffset = 4;
        lastReadBlock = blockCount;
        ScannerHandler.logger.logf("TagMifareUltralight.setReadUserDataWithoutTagInfoParameters set offset =%d, page numbers =\n", readOffset, blockCount);
    }

    @Override
    public void onReadStarted() {
        if (writeData != null) {
            ScannerHandler.logger.log("TagMifareUltralight.writeDataAfterGetTagInfo set offset = 3\n");
            // Writes start at page 3, the container page, whatever offset was requested.
            writeBlockNumber = 3;
            // 39 is the page count parseBlocks sets for size byte 0x12; the two branches differ
            // only in the container bytes.
            if (blockCount == 39) {  //Ultralight C
                ScannerHandler.logger.log("TagMifareUltralight.writeDataAfterGetTagInfo UltralightC\n");
                ByteBuffer2 msg = new ByteBuffer2(0);
                if (readOnly)
                    appendOtpPage(msg);
                msg.write(writeData, 0, writeData.length);
                writeData = prepareWriteData(msg.toByteArray());
            } else { // Classic Ultralight
                ScannerHandler.logger.log("TagMifareUltralight.writeDataAfterGetTagInfo Ultralight\n");
                ByteBuffer2 msg = new ByteBuffer2(0);
                if (readOnly)
                    appendMad1Data(msg);
                msg.write(writeData, 0, writeData.length);
                writeData = prepareWriteData(msg.toByteArray());
            }
            ScannerHandler.logger.logf("TagMifareUltralight.writeDataAfterGetTagInfo data size is %d\n", writeData.length);
        } else {
            ScannerHandler.logger.log("TagMifareUltralight.m_WriteUserData IS NULL!!!\n");
        }
        // readOnly and locked are cleared whether or not data was prepared.
        readOnly = false;
        locked  = false;
    }

    @Override
    public void writeUserData(int Offset, String dataToWrite) {
        ScannerHandler.logger.log("TagMifareUltralight.writeUserData\n");
        // The offset only moves forward; for example, 2 against the default 4 keeps 4.
        if (Offset > writeBlockNumber)
            writeBlockNumber = Offset;
        writeData = dataToWrite.getBytes();
        ndefMessage = writeData.clone();
        writeData = prepareWriteData(writeData);
        ScannerHandler.logger.log("TagMifareUltralight.writeNDEFMessage before writing NDEF we need to know tag data layout\n");
        locked = true;
        setReadTagInfoParameters(2, 4);
    }

    @Override
    public void appendUserData(int block, byte[] rawData) {
        // Pages are appended in arrival order, and the same NDEF completion check stops reading
        // for host tag types other than 0 and 9.
        byte[] data = rawData.clone();
        dataBuffer.write(data, 0, data.length);
        byte[] bytes = dataBuffer.toByteArray().clone();
        if(callback.getTagType() != 0 && callback.getTagType() != 9) {
            if (readEnabled && hasNdefStartAndEnd(bytes) && isNdefDataFull(bytes)) {
                clearBlockCount();
            }
        }
    }

    @Override
    public int getNextUserBlock(int curBlock) {
        ScannerHandler.logger.logf("TagMifareUltralight.getNextUserMemoryBlock iCurBlock = %d m_iLastReadBlock = %d\n", curBlock, lastReadBlock);
        // Steps by blockSize, for example from page 4 to 8, and returns -1 at lastReadBlock when
        // it is set, or at blockCount.
        int nextBlock = curBlock + blockSize;

        if (lastReadBlock > 0 && nextBlock >= lastReadBlock)
            return -1;

        if (nextBlock >= blockCount)
            return -1;

        return nextBlock;
    }

    @Override
    public int getNextBlock(int curBlock) {
        // Steps one page at a time; with 15 pages, page 14 returns -1.
        int nextBlock = curBlock + 1;

        if (nextBlock >= blockCount)
            return -1;

        return nextBlock;
    }
}
