/*
 * Gives MifareClassicTag a 256-block geometry of 16-byte blocks, while all reading, parsing and
 * writing logic is inherited unchanged.
 */
package nfc.tag;

/**
 * supports 4K tags only
 */
public class MifareClassic4kTag extends MifareClassicTag {
	
	public MifareClassic4kTag(TagHost host) {
		super(host);
		blockCount = 2;
		blockSize = 16; 
		blockNumber = 256; 
	}

	@Override
	public int getFirstBlockNumber() {
		return 4;
	}

	@Override
	public boolean supportsMultiBlockRead() {
		return true;
	}
	
	
}
