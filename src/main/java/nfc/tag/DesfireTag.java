/*
 * Tag variant with seven 16-byte blocks whose user memory starts at block 4. That memory is walked
 * one block at a time, skipping every fourth block and stopping before block 64. Reads go block by
 * block, and written text is kept both raw and padded to the block size.
 */
package nfc.tag;

public class DesfireTag extends BasicTag
{
  private static final byte[] writeHeader = new byte[] { 59, -127, -128, 1, -128, -128 };

  DesfireTag(TagHost tagHost)
  {
    super(tagHost);
    this.blockCount = 7;
    this.blockSize = 16;
    this.startBlock = 1;
    this.blockStep = 1;
  }

  @Override
  public int getFirstBlockNumber()
  {
    return 4;
  }

  @Override
  public int getNextUserMemoryBlock(int block)
  {
    // Example: from block 4 the result is 5; from block 6 the following block is 8, so 7 is
    // skipped and 8 is returned.
    int nextBlock = block + 1;
    int followingBlock = block + 2;
    // Skip the last block of every group of four
    if (followingBlock % 4 == 0)
      nextBlock = followingBlock;
    // From block 62 the skip lands on 64, so the walk ends with -1 instead of returning block 63.
    if (nextBlock >= 64)
      return -1;
    return nextBlock;
  }

  @Override
  public boolean supportsMultiBlockRead()
  {
    return false;
  }

  @Override
  public void writeUserData(int blockOffset, String text)
  {
    BasicChip.logger.debug("TagDesfire.writeUserData\n");
    // blockStep only grows here: an offset at or below the current step, initially 1, leaves it
    // unchanged.
    if (blockOffset > this.blockStep)
      this.blockStep = blockOffset;
    this.userData = text.getBytes();
    this.rawData = this.userData.clone();
    this.userData = padToBlockSize(this.userData);
  }
}
