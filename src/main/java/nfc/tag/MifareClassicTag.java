/*
 * Models a Mifare Classic tag as 16-byte blocks grouped four to a sector, with the fourth block of
 * each sector as its trailer and 64 blocks by default. Write requests store the payload, set
 * secured or locked and clear madPresent before asking for tag info. parseInfoBlocks then takes 48
 * info bytes, detects a MAD from its general purpose byte and reports per-sector patterns to the
 * host. onWriteComplete picks the start block and layout from madPresent and locked and checks
 * capacity. Received blocks are kept per sector, and getBuffer joins them.
 */
package nfc.tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * supports 1K tags 
 */
public class MifareClassicTag extends BasicTag {

	/**
	 * Received blocks grouped by sector; onDataReceived treats the list position page / 4 as the
	 * sector number, and getBuffer concatenates the entries in list order.
	 */
	List<MifareSector> sectors;
	/**
	 * Set only by parseInfoBlocks from the MAD general purpose bit, and cleared by
	 * writeNdefMessage, writeUserData and readUserData before they ask for tag info.
	 */
	boolean madPresent;
	/**
	 * Data bytes per sector in buildNdefBlocks: three 16-byte blocks, with the fourth block of
	 * each sector taken by the trailer.
	 */
	public static int chunkSize = 48;

	public MifareClassicTag(TagHost host) {
		super(host);
		blockCount = 1;
		blockSize = 16;
		blockNumber = 64;
		// Reads start at block 1; prepareNdefRead and resetUserDataParameters later move the start
		// to block 4.
		startBlock = 1;
		blockStep = 1;
		sectors = new ArrayList<>();
		host.onComplete();
	}

	/**
	 * build NDEF sectors
	 */
	private byte[] buildNdefBlocks(byte[] data) {
		// Lays out 16 sectors: sector 0 gets three blocks from appendEmptyBlocks with no trailer,
		// and each later sector gets 48 data bytes plus a trailer. Example with 100 bytes: sector
		// 1 takes bytes 0–47 leaving 52, sector 2 takes 48 leaving 4, sector 3 pads those 4 to 48,
		// and sectors 4–15 become empty NDEF sectors. At most 15 × 48 = 720 input bytes are
		// placed.
		ByteArrayBuilder blocks = new ByteArrayBuilder(0);
		blocks.appendBytes(data, 0, data.length);
		ByteArrayBuilder result = new ByteArrayBuilder(0);
		for (int i = 0; i < 16; i++) {
			if (i == 0)
				appendEmptyBlocks(result);
			else if (blocks.size() == 0 || blocks.size() > chunkSize) {
				if (blocks.size() != 0 && blocks.size() > chunkSize) {
					result.appendBytes(blocks.toByteArray(), 0, chunkSize);
					// The unsent remainder becomes the working buffer for the next sector.
					ByteArrayBuilder s = new ByteArrayBuilder(0);
					s.appendBytes(blocks.toByteArray(), chunkSize, blocks.size() - chunkSize);
					appendTrailerBlock(result);
					blocks = s;
				} else {
					appendEmptyNdefSector(result);
				}
			} else {
				// Runs for 1 to 48 remaining bytes. Padding fills the sector, so exactly 48 bytes
				// get no zeros, and the buffer is emptied so every later sector is written empty.
				padToSectorBoundary(blocks);
				result.appendBytes(blocks.toByteArray(), 0, blocks.size());
				appendTrailerBlock(result);
				blocks.clear();
			}
		}
		return result.toByteArray();
	}

	/**
	 * Writes a sector whose three data blocks are all zero, followed by a trailer; buildNdefBlocks
	 * uses it once the data has run out.
	 */
	private void appendEmptyNdefSector(ByteArrayBuilder sectorsData) {
		logger.log("TagMifare1k.appendEmptyNDEFSectorData\n");
		byte emptyBlockData[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 // 16 bytes
		};

		byte emptyBlockData2[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 // 16 bytes
		};

		byte emptyBlockData3[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 // 16 bytes
		};

		sectorsData.appendBytes(emptyBlockData, 0, 16);
		sectorsData.appendBytes(emptyBlockData2, 0, 16);
		sectorsData.appendBytes(emptyBlockData3, 0, 16);
		appendTrailerBlock(sectorsData);
	}

	private void appendEmptyBlocks(ByteArrayBuilder sectorsData) {
		logger.log("");
		byte emptyBlockData[] = {
		};

		byte emptyBlockData2[] = {
		};

		byte emptyBlockData3[] = {
		};

		sectorsData.appendBytes(emptyBlockData, 0, 16);
		sectorsData.appendBytes(emptyBlockData2, 0, 16);
		sectorsData.appendBytes(emptyBlockData3, 0, 16);
	}

	/**
	 * append trailer block for NFC sector
	 */
	private void appendTrailerBlock(ByteArrayBuilder sectorsData) {
		logger.log("TagMifare1k.appendTrailerBlockForNFCSector\n");
		byte trailerBlock[] = {
		};
		sectorsData.appendBytes(trailerBlock, 0, 16);
	}

	/**
	 * Temp NDEF storage of NDEF data: We need to append zero bytes to end of it because we
	 * have to use 3*16 block for each section of data
	 */
	private void padToSectorBoundary(ByteArrayBuilder ndefData) {
		logger.log("TagMifare1k.updateNDEFDataWithTrailingBytes\n");
		// Rounds the size up to a multiple of 48, so for example 20 bytes get 28 zeros; an empty
		// or already aligned buffer is left as it is.
		if (ndefData.size() % 48 != 0) {
			int noOfZeroBytesToAdd = 48 - (ndefData.size() % 48);
			for (int i = 0; i < noOfZeroBytesToAdd; i++) {
				ndefData.append(0);
			}
			logger.logf("updateNDEFDataWithTrailingBytes Added %d zero bytes to end of ndef data\n", noOfZeroBytesToAdd);
		}
	}
	/**
	 * parse MAD1 sector
	 */
	@Override
	public void parseInfoBlocks(byte[] infoData) {
		logger.log("TagMifare1k.parseTagDataInfoBlocks\n");
		logger.logBytes(infoData);
		// host.onComplete() is signalled before the length check, so it runs whether or not the
		// info is usable.
		host.onComplete();
		// Three 16-byte blocks are required, since MadSectorParser indexes up to byte 41.
		if (infoData.length == 48) {
			logger.log("TagMifare1k.parseTagDataInfoBlocks length correct\n");
			byte[] nibBytes = infoData.clone();
			madPresent = new MadSectorParser(nibBytes).isMad1();
			logger.logf("TagMifare1k.parseTagDataInfoBlocks isMAD1 found %b\n", madPresent);
			if (madPresent) {
				logger.log("TagMifare1k.parseTagDataInfoBlocks as sector -key map\n");
				// Reports one pattern index for each of sectors 0–15: A0_SEQUENCE for sector 0 and
				// EMPTY_BYTES for the rest, each given as its position in KNOWN_PATTERNS, or -1 if
				// it is absent.
				for (int i = 0; i < 16; i++) {
					if (i == 0) {
						host.onProgress(i, Arrays.asList(KNOWN_PATTERNS).indexOf(A0_SEQUENCE));
					} else {
						host.onProgress(i, Arrays.asList(KNOWN_PATTERNS).indexOf(EMPTY_BYTES));
					}
				}
			}
			// Any 48-byte info sets readable, whether or not a MAD was found.
			readable = true;
		} else {
			readable = false;
			logger.log("TagMifare1k parseTagDataInfoBlocks MAD1 sector not received so we don't know info about tag and can't write\n");
		}

	}

	/**
	 * write NDEF params to class fields
	 */
	@Override
	public void writeNdefMessage(int sectorNumber, byte[] ndefData) {
		logger.log("TagMifare1k.setNDEFToWriteParameters\n");
		logger.logf("TagMifare1k.setNDEFToWriteParameters offset =%d \n", sectorNumber);
		logger.logBytes(ndefData);

		// secured marks an NDEF write. userData keeps the caller's array and rawData a copy. The
		// requested sector number is stored raw in blockStep and is rounded to a block start only
		// in onWriteComplete.
		secured = true;

		userData = ndefData; 

		rawData = ndefData.clone();

		blockStep = sectorNumber;
		// Cleared so that a MAD found by an earlier info read cannot steer this write;
		// pendingWrite stays off until onWriteComplete chooses the full NDEF layout.
		madPresent = false;
		pendingWrite = false;
		setReadTagInfoParameters(1, 3);
	}

	/**
	 * set NDEF parameters to class fields
	 */
	@Override
	public void prepareNdefRead() {
		// The sector buffer is dropped only when a MAD was detected; otherwise blocks already held
		// stay and new ones are added after them. Reading then runs from block 4 up to
		// blockNumber.
		if (madPresent)
			clearReadBuffer();
		ndefRead = true;
		startBlock = 4;
		lastReadBlock = blockNumber;
		logger.logf("TagMifareUltralight.setReadNDEFWithoutTagInfoParameters set offset =%d, page numbers =\n", startBlock,
				blockNumber);

	}

	@Override
	public void readUserData(int size) {
		// Rounds size up to whole blocks, so 100 bytes with 16-byte blocks gives (100 + 15) / 16 =
		// 7. blockNumber only shrinks to that count or is set from -1; a smaller existing count is
		// kept.
		int iBlockNumber = (size + blockSize - 1) / blockSize;
		if (blockNumber != -1 && blockNumber < iBlockNumber) {
			logger.logf("TagMifare1k.readUserData m_iBlockNumber < iBlockNumber m_iBlockNumber =%d\n", iBlockNumber);
		} else if (blockNumber > iBlockNumber) {
			logger.logf("TagMifare1k.readUserData m_iBlockNumber > iBlockNumber m_iBlockNumber =%d\n", iBlockNumber);
			blockNumber = iBlockNumber;
		} else if (blockNumber == -1) {
			logger.log("TagMifare1k.readUserData m_iBlockNumber == -1\n");
			blockNumber = iBlockNumber;
		} else
			logger.logf("TagMifare1k.readUserData m_iBlockNumber = %d\n", blockNumber);

		logger.logf("TagMifare1k.readUserData from %d size %d\n", 1, size);
		logger.logf("TagMifare1k.readUserData to block %d\n", blockNumber);
		clearReadBuffer();

		// Keeps the start at block 1 or later.
		if (1 > startBlock)
			startBlock = 1;

		logger.log("TagMifare1k.readUserData before read UD we need to know tag data layout\n");
		// writable makes getBuffer include trailer blocks in the returned data.
		writable = true;
		madPresent = false;
		setReadTagInfoParameters(1, 3);

	}

	@Override
	public void resetUserDataParameters() {
		// Leaves user-data mode so getBuffer stops appending trailers; the read then covers block
		// 4 up to blockNumber.
		writable = false;
		if (madPresent)
			clearReadBuffer();
		startBlock = 4;
		lastReadBlock = blockNumber;
		logger.logf("TagMifare1k.setReadUserDataParameter set offset =%d, page numbers =\n", startBlock, blockNumber);

	}

	@Override
	public void onWriteComplete() {
		// Three layouts. With a MAD, writing starts at a sector boundary of at least block 4. For
		// a user-data write (locked), it also starts at a sector boundary, with anything below 4
		// mapped to block 1. Otherwise the whole 16-sector NDEF image is built and written from
		// block 1.
		lastReadBlock = blockNumber;
		if (userData != null) {
			byte[] pWrite = userData.clone();
			logger.log("TagMifare1k.writeDataAfterGetTagInfo\n");
			if (madPresent) {
				logger.log("TagMifare1k.writeDataAfterGetTagInfo card have MAD1 so we want to write UserData or NDEF from sector 1\n");
				if (blockStep < 4)
					blockStep = 4;

				// Rounds down to a sector start, so 6 becomes 4 and 9 becomes 8.
				blockStep -= blockStep % 4;

				logger.logf("TagMifare1k.writeNDEFMessage2 from block %d\n", blockStep);
				userData = padToBlockSize(pWrite);

			} else if (locked) {

				logger.log("TagMifare1k.writeDataAfterGetTagInfo write User Data\n");
				if (blockStep < 4)
					blockStep = 1;

				// Example: 2 first becomes 1, this step makes it 1 - 1 = 0, and the next check
				// turns it back into 1; 5 becomes 4.
				blockStep -= blockStep % 4;
				if (blockStep == 0)
					blockStep = 1;

				logger.logf("TagMifare1k.writeDataAfterGetTagInfo from block %d\n", blockStep);
				userData = padToBlockSize(pWrite);

			} else {
				logger.log("TagMifare1k.writeDataAfterGetTagInfo write NDEF  ALL DATA!!!\n");
				blockStep = 1;
				// pendingWrite stops getNextBlock from skipping trailers, because the built image
				// holds a trailer for every sector after the first.
				pendingWrite = true;
				userData = buildNdefBlocks(pWrite);
				logger.logBytes(userData);
			}
			logger.logf("TagMifare1k.writeDataAfterGetTagInfo data size is %d\n", userData.length);

			// Capacity is (blockNumber - blockStep) × blockSize, so 64 blocks starting at block 4
			// leaves 60 × 16 = 960 bytes. An oversize payload is reported through host.log, and
			// userData still holds it.
			if (userData.length > ((blockNumber * blockSize) - (blockStep * blockSize))) {
				int size = userData.length - ((blockNumber * blockSize) - (blockStep * blockSize));
				logger.logf("!!!!TagMifare1k.Error. Data to write is bigger than tag capacity !!!!!!!%d\n", size);
				host.log("Error. Data to write is bigger than tag capacity of " + size + " bytes");
			} else {
				logger.logf("TagMifare1k.write Message = %s\n", Arrays.toString(userData));
			}
		} else {
			logger.log("TagMifareUltralight.m_WriteUserData IS NULL!!!\n");
		}
		// Both request flags are cleared whichever branch ran, so each write needs a fresh
		// writeNdefMessage or writeUserData call.
		secured = false;
		locked = false;
	}

	/**
	 * write user data parameters to class fields
	 */
	@Override
	public void writeUserData(int sectorNumber, String userDataStr) {
		logger.log("TagMifare1k.writeUserData\n");
		// Bytes come from String.getBytes with the platform default charset; rawData keeps the
		// unpadded copy and userData the block-padded one. locked selects the user-data branch of
		// onWriteComplete unless a MAD is then detected.
		blockStep = sectorNumber;
		userData = new byte[userDataStr.getBytes().length];
		System.arraycopy(userDataStr.getBytes(), 0, userData, 0, userData.length);
		rawData = userData.clone();
		userData = padToBlockSize(userData);
		logger.log("TagMifare1k.writeNDEFMessage before writing NDEF we need to know tag data layout\n");
		locked = true;
		madPresent = false;
		setReadTagInfoParameters(1, 3);

	}

	/**
	 * store received data blocks by sector
	 */
	@Override
	public void onDataReceived(int page, byte[] data) {
		logger.logf("TagMifare1k.appendUserData to block %d (sector %d) length %d\n", page, (page / 4), data.length);
		// Blocks with remainder 3 modulo 4 are sector trailers; for example, block 7 is the
		// trailer of sector 1 and block 5 is a data block of sector 1.
		if (page % 4 + 1 == 4) { // trailer block
			// A new MifareSector is appended only when the list is no longer than page / 4, so
			// list positions match sector numbers only if sectors arrive in order from sector 0.
			if (sectors.size() <= page / 4) {
				MifareSector sector = new MifareSector(page / 4);
				sector.setTrailer(data);
				sectors.add(sector);
			} else {
				sectors.get(page / 4).setTrailer(data);
			}
			logger.log("set trailer\n");
		} else {
			if (sectors.size() <= page / 4) {
				logger.log("add new sector\n");
				MifareSector sector = new MifareSector(page / 4);
				sector.addBlock(data);
				sectors.add(sector);
			} else {
				logger.log("add new block to sector\n");
				sectors.get(page / 4).addBlock(data);
			}
		}
		// The joined buffer is rebuilt after every block, and resetBlockNumber is called once
		// isNdefDataFull reports the NDEF message complete.
		byte[] buffer = getBuffer();
		if (host.getTagType() != 0 && host.getTagType() != 9 && ndefRead
				&& isNdefStartAndEndFound(buffer)) {
			if (isNdefDataFull(buffer))
				resetBlockNumber();
		}
	}

	@Override
	public void clearReadBuffer() {
		sectors.clear();
	}

	@Override
	public int getNextBlock(int iCurBlock) {
		iCurBlock++;
		// Outside a pending NDEF write, trailers are stepped over: from block 2 the next is 3,
		// which is a trailer, so 4 is returned.
		if (!pendingWrite && ((iCurBlock + 1) % 4) == 0) {
			iCurBlock++;
		}
		// The lastReadBlock limit is checked first and leaves pendingWrite set; only reaching
		// blockNumber clears it.
		if (lastReadBlock > 0 && iCurBlock >= lastReadBlock) {
			return -1;
		}

		if (iCurBlock >= blockNumber) {
			pendingWrite = false;
			return -1;
		}

		return iCurBlock;
	}

	@Override
	public int getFirstBlockNumber() {
		return 4;
	}

	@Override
	public String getBufferHex() {
		return BasicTag.toHex(getBuffer(), -1);
	}

	@Override
	public byte[] getBuffer() {
		// Joins each sector's non-null data blocks in list order, then its trailer if present
		// while isLocked() or isWritable() holds. User-data reads and writes therefore see 64
		// bytes per full sector, and NDEF reads see 48.
		ByteArrayBuilder buffer = new ByteArrayBuilder(0);
		logger.log("TagMifare1k.getUserData\n");
		logger.logf("memory has %d sectors\n", sectors.size());
		int sum = 0;
		for (int i = 0; i < sectors.size(); i++) {
			MifareSector sector = sectors.get(i);
			logger.logf("sector %d has %d blocks\n", i, sector.blocks.size());
			for (int j = 0; j < sector.blocks.size(); j++) {
				byte[] bytes = sector.getBlock(j);
				if (bytes != null) {
					logger.logf("block %d has length %d\n", j, bytes.length);
					sum += bytes.length;
					buffer.appendBytes(bytes, 0, bytes.length);
				}
			}
			if (isLocked() || isWritable()) { // trailer
				logger.log("TagMifare1k.getUserData try to append trailer\n");
				byte[] trailer = sector.getTrailer();
				if (trailer != null) {
					logger.log("TagMifare1k.getUserData trailer appended\n");
					sum += trailer.length;
					buffer.appendBytes(trailer, 0, trailer.length);
				}
			}
		}
		logger.logf("total bytes read from memory: %d\n", sum);
		return buffer.toByteArray();
	}

	@Override
	public boolean supportsMultiBlockRead() {
		return true;
	}

	@Override
	public boolean isNdefSupported() {
		return true;
	}

	/**
	 * Splits MAD bytes by fixed offsets: byte 0, byte 1, bytes 2–31, bytes 38–40 and byte 41.
	 * isMad1 reads bit 7 of byte 41.
	 */
	public static class MadSectorParser {

		final static byte[] aidZero = { 0x00, 0x00 };
		final static byte[] aidOne = { 0x01, 0x00 };
		final static byte[] aidTwo = { 0x02, 0x00 };
		final static byte[] aidFour = { 0x04, 0x00 };
		final static byte[] aidFive = { 0x05, 0x00 };
		final static byte[] ndefCapabilityMagic = { (byte) 0x03, (byte) 0xE1 };
		byte crc;
		byte infoByte;
		byte[] appDirectory;
		byte[] publisherSector;
		byte generalPurposeByte;

		MadSectorParser(byte[] input) {
			crc = input[0];
			infoByte = input[1];
			appDirectory = Arrays.copyOfRange(input, 2, 32);
			publisherSector = Arrays.copyOfRange(input, 38, 38 + 3);
			generalPurposeByte = input[38 + 3];
		}

		private static Boolean isBitSet(byte b, int bit) {
			// Tests one bit with a mask: bit 7 uses 1 << 7 = 0x80, so a byte 0xC1 gives true and
			// 0x41 gives false.
			return (b & (1 << bit)) != 0;
		}

		boolean isMad1() {
			return isBitSet(generalPurposeByte, 7);
		}

	}

}
