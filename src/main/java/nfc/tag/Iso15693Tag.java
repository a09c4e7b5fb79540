/*
 * ISO 15693 tag variant with a four-block geometry that prepares byte buffers for writing and sets
 * read ranges. NDEF writes put a fixed four-byte header before the message, pad the result to the
 * block size and record the block count. Text writes do the same without the header and report to
 * the host when the padded data exceeds the space left after the offset. rawData keeps an unpadded
 * copy of the caller's bytes in both cases. The read-setup methods reset startBlock and set
 * lastReadBlock from the stored blockNumber.
 */
package nfc.tag;

public class Iso15693Tag extends BasicTag
{

    public Iso15693Tag(TagHost tagHost)
    {
        super(tagHost);
        this.blockCount = 4;
    }

    /**
     * Returns the header followed by the message bytes, so a 10-byte message yields 14 bytes.
     */
    private byte[] buildNdefFrame(byte[] ndefMessage) {
        final byte[] header = new byte[4];
        header[0] = (byte) 0xE1;
        header[1] = 0x40;
        header[2] = 0x0E;
        header[3] = 0x01;
        final ByteArrayBuilder builder = new ByteArrayBuilder(0);
        builder.append(header, 0, header.length);
        builder.append(ndefMessage, 0, ndefMessage.length);
        return builder.toByteArray();
    }

    @Override
    public void writeNdefMessage(int block, byte[] ndefMessage)
    {
        BasicChip.logger.debug("TagISO15693.writeNDEFMessage \n");
        if (ndefMessage != null)
        {
            // blockStep is reset to 0 here, whereas writeUserData takes it from the caller.
            this.pendingWrite = true;
            this.blockStep = 0;
            this.rawData = ndefMessage.clone();
            ndefMessage = buildNdefFrame(ndefMessage);
            this.userData = ndefMessage;
            userData = this.padToBlockSize(userData);
            // Rounds up: (length + blockSize - 1) / blockSize, so a 33-byte buffer with 16-byte
            // blocks gives 3.
            blockNumber = (userData.length + this.blockSize - 1) / this.blockSize;
            BasicChip.logger.debugFormat("TagISO15693.writeNDEFMessage m_iBlockNumber = %d\n", new Object[] { Integer.valueOf(this.blockNumber) });
            BasicChip.logger.debug("TagISO15693.writeNDEFMessage \n");
            BasicChip.logger.debugHex(this.userData);
        }
        else
        {
            BasicChip.logger.debug("TagISO15693.writeNDEFMessage ndef msg is NULL!!! \n");
        }
    }

    @Override
    public void readUserData(int block)
    {
        // The base read runs first, then startBlock is reset to 0 for what follows.
        super.readUserData(block);
        startBlock = 0;
    }

    @Override
    public void prepareNdefRead(){
        this.ndefRead = true;
        this.startBlock = 0;
        this.lastReadBlock = this.blockNumber;
        BasicChip.logger.debugFormat("TagISO15693.setReadNDEFWithoutTagInfoParameters set offset =%d, page numbers =\n", Integer.valueOf(this.startBlock), Integer.valueOf(this.blockNumber));
    }


	@Override
	public void resetUserDataParameters(){
        // User-data reads start at block 4, while prepareNdefRead starts at block 0.
        this.startBlock = 4;
        this.lastReadBlock = this.blockNumber;
        BasicChip.logger.debugFormat("TagISO15693.setReadUserDataWithoutTagInfoParameters set offset =%d, page numbers =\n", Integer.valueOf(this.startBlock), Integer.valueOf(this.blockNumber));
    }

    @Override
    public void writeUserData(int blockOffset, String text)
    {
        BasicChip.logger.debugFormat("TagISO15693.writeUserData %s\n", new Object[] { text });
        this.userData = text.getBytes();
        this.rawData = this.userData.clone();
        // blockNumber comes from the unpadded text length, so it counts only the blocks the text
        // itself needs.
        this.blockNumber = (this.userData.length + this.blockSize - 1) / this.blockSize;
        BasicChip.logger.debugFormat("TagISO15693.writeUserData m_iBlockNumber = %d\n", new Object[] { Integer.valueOf(this.blockNumber) });
        this.blockStep = blockOffset;
        this.userData = this.padToBlockSize(this.userData);
        BasicChip.logger.debugFormat("TagISO15693.writeDataAfterGetTagInfo data size is %d\n", new Object[] { Integer.valueOf(this.userData.length) });
        int i;
        // Space left is (blockNumber - blockStep) * blockSize. For example, with blockNumber 3,
        // blockStep 1 and 16-byte blocks that is 32, so a 48-byte padded buffer is reported as 16
        // bytes too big. The data is still kept.
        if (this.userData.length > this.blockNumber * this.blockSize - this.blockStep * this.blockSize) {
            i = this.userData.length - (this.blockNumber * this.blockSize - this.blockStep * this.blockSize);
            BasicChip.logger.debugFormat("!!!!TagISO15693.Error. Data to write is bigger than tag capacity !!!!!!!%d\n", new Object[] { Integer.valueOf(i) });
            host.log("Error. Data to write is bigger than tag capacity of " + i + " bytes");
        }
    }
}
