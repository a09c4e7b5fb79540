/*
 * Reuses the MIFARE Classic sector handling with 16-byte blocks, starting from a single block at
 * offset 0, and sizes its info read from the requested user-data length.
 */
package app.nfc.scanner;

import java.util.ArrayList;

import nfc.tag.TagHost;

import scanner.ScannerHandler;

public class TagVicinity14443B extends TagMifare1k {

    @Override
    public void setUserDataSize(int size) {
        // Uses the same rounding as the superclass, but the info read takes (0, iBlockNumber)
        // instead of a fixed range, and readOffset is not raised. For example, size 40 with
        // blockCount 1 keeps blockCount 1 yet calls setReadTagInfoParameters(0, 3).
        int iBlockNumber = (size + blockSize -1 ) /blockSize;
        if (blockCount != -1 && blockCount < iBlockNumber) {
            ScannerHandler.logger.logf("TagVC14443B.readUserData m_iBlockNumber < iBlockNumber m_iBlockNumber =%d\n", iBlockNumber);
        } else if (blockCount > iBlockNumber) {
            ScannerHandler.logger.logf("TagVC14443B.readUserData m_iBlockNumber > iBlockNumber m_iBlockNumber =%d\n", iBlockNumber);
            blockCount  = iBlockNumber;
        } else if (blockCount == -1) {
            ScannerHandler.logger.log("TagVC14443B.readUserData m_iBlockNumber == -1\n");
            blockCount  = iBlockNumber;
        } else {
            ScannerHandler.logger.logf("TagVC14443B.readUserData m_iBlockNumber = %d\n", blockCount);
        }
        ScannerHandler.logger.logf("TagVC14443B.readUserData from %d size %d\n", readOffset, size);
        ScannerHandler.logger.logf("TagVC14443B.readUserData to block %d\n",  blockCount);
        resetDataBuffer();
        authenticated = true;
        isMad1Found = false;
        setReadTagInfoParameters(0, iBlockNumber);
    }

    public TagVicinity14443B(TagHost cb){
        super(cb);
        tagType = 13;
        blockSize = 16;
        // One block to start; setUserDataSize never raises it from 1, only keeps it or lowers it
        // to 0.
        blockCount = 1;
        readOffset = 0;
        writeBlockNumber = 0;
        writable = false;
        sectors = new ArrayList<>();
        cb.onComplete();
    }
}
