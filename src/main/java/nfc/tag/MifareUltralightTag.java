/*
 * Handles Ultralight-family tags as 4-byte pages, reading from page 4 and assuming 15 pages until
 * the tag info says otherwise. Write requests keep the payload, set secured (NDEF) or locked (user
 * data) and ask for tag info. parseInfoBlocks then takes 16 bytes, sets readable from bytes 2–3
 * and chooses blockNumber from the capability bytes. onWriteComplete rebuilds the payload from
 * page 3, putting a capability page first for NDEF writes, and checks it against capacity.
 * Received pages are appended in arrival order to the inherited buffer.
 */
package nfc.tag;

import java.util.Arrays;

public class MifareUltralightTag extends BasicTag {
	/**
	 * Zero-length payload that setLockParameters puts in userData.
	 */
	private byte emptyPayload[] = {};

	public MifareUltralightTag(TagHost host) {
		super(host);
		blockCount = 3;
		blockSize = 4;
		startBlock = 4;
		// Write start page; writeUserData only raises it, and onWriteComplete resets it to 3.
		blockStep = 4;
		blockNumber = 15;
	}

	private void appendMadPage(ByteArrayBuilder sectorsData) {
		logger.log("TagMifareUltralight.appendMAD1SectorOData\n");
		// page 3 capability container: NDEF magic, version 1.0, 48 data bytes, read/write
		byte madSectorData[] = { (byte) 0xE1, 0x10, 0x06, 0x00
		};
		sectorsData.appendBytes(madSectorData, 0, 4);
	}

	private void appendOtpPage(ByteArrayBuilder sectorsData) {
		logger.log("TagMifareUltralight.appendOTPNFCPageUltarlightC\n");
		// page 3 capability container of an Ultralight C: 144 data bytes
		byte otpPageNFCData[] = { (byte) 0xE1, 0x10, 0x12, 0x00
		};
		sectorsData.appendBytes(otpPageNFCData, 0, 4);
	}

	/**
	 * parse info blocks to determine if tag vf read it is a NDEF formatted one or can be written only with applicable
	 * parameters
	 */
	@Override
	public void parseInfoBlocks(byte[] data) {
		// Exactly 16 bytes are expected; other lengths are only logged and leave readable and
		// blockNumber untouched.
		if (data.length == 4 * 4) {

			byte[] nibBytes = data.clone();
			// readable is true only when bytes 2 and 3 are both zero.
			if (nibBytes[2] == 0x00 && nibBytes[3] == 0x00) {
				logger.log("TagMifareUltralight parseTagDataInfoBlocks LOCK0 & LOCK1 is 00h so we can write\n");
				readable = true; // we can write to this tag
			} else {
				logger.log("TagMifareUltralight parseTagDataInfoBlocks LOCK0 & LOCK1 is NOT 00h so we can only read\n");
				readable = false;
			}

			// blockNumber changes only when bytes 4–7 are zero and bytes 8–11 are all 0xFF, or
			// when the bytes start E1 10; any other content keeps its current value.
			if (nibBytes[4] == 0 && nibBytes[5] == 0x00 && nibBytes[6] == 0x00 && nibBytes[7] == 0x00) {
				logger.log("TagMifareUltralight parseTagDataInfoBlocks Page3 is BLANK\n");

				if (nibBytes[8] == (byte) 0xFF && nibBytes[9] == (byte) 0xFF && nibBytes[10] == (byte) 0xFF
						&& nibBytes[11] == (byte) 0xFF) {
					logger.log("TagMifareUltralight parseTagDataInfoBlocks TAG is BLANK Ultralight\n");

					blockNumber = 15;
				}
			} else if (nibBytes[4] == (byte) 0xE1 && nibBytes[5] == (byte) 0x10) {
				logger.logf("TagMifareUltralight parseTagDataInfoBlocks TAG is NDEF formatted: %02X\n", nibBytes[6]);
				// blockCount changes only for 0x6D and is not set back for the other sizes.
				switch (nibBytes[6]) {
				case 0x06:
					logger.log("TagMifareUltralight parseTagDataInfoBlocks TAG is Ultralight\n");
					// TYPE 6 Ultralight
					blockNumber = 15;
					break;

				case 0x12:
					logger.log("TagMifareUltralight parseTagDataInfoBlocks TAG is Ultralight C\n");
					// TYPE 12 Ultralight C
					blockNumber = 39;
					break;

				case 0x6D:
					logger.log("TagMifareUltralight parseTagDataInfoBlocks TAG is NTAG216\n");
					blockNumber = 221;
					blockCount = 8;
					break;
				default:
					logger.log("TagMifareUltralight parseTagDataInfoBlocks TAG is Ultralight Family\n");
					blockNumber = 15;
					break;
				}
			}
		} else
			logger.log("TagMifareUltralight parseTagDataInfoBlocks we don't get 4 pages (16 bytes)\n");
	}

	/**
	 * used to clear previous NDEF message
	 */
	@Override
	public void setLockParameters() {
		logger.log("TagMifareUltralight.lockTag\n");

		userData = emptyPayload;
		blockStep = 2;
	}

	@Override
	public void writeNdefMessage(int pageNumber, byte[] pageData) {
		logger.logf("TagMifareUltralight.writeNDEFMessage offset =%d , data =%s\n", pageNumber, Arrays.toString(pageData));
		logger.log("TagMifareUltralight.writeNDEFMessage before writing NDEF we need to know tag data layout\n");
		// secured makes onWriteComplete prepend the capability page. pageNumber is stored, but
		// onWriteComplete always restarts at page 3.
		secured = true;

		userData = pageData;
		rawData = pageData.clone();

		blockStep = pageNumber;
		setReadTagInfoParameters(2, 4);
	}

	@Override
	public void prepareNdefRead() {
		// Unlike the Classic version, the buffer is always cleared here; the read covers page 4 up
		// to blockNumber.
		clearReadBuffer();
		ndefRead = true;
		startBlock = 4;
		lastReadBlock = blockNumber;
		logger.logf("TagMifareUltralight.setReadNDEFWithoutTagInfoParameters set offset =%d, page numbers =\n",
				startBlock, blockNumber);

	}

	@Override
	public void readUserData(int size) {
		// The inherited sizing runs first; the buffer is then cleared and tag info is requested
		// from the same start as write requests use.
		super.readUserData(size);

		logger.logf("TagMifareUltralight.readUserData size =%d bytes\n", size);
		logger.log("TagMifareUltralight.readUserData before reading user data we need to know tag data layout\n");
		writable = true;

		clearReadBuffer();
		setReadTagInfoParameters(2, 4);
	}

	@Override
	public void resetUserDataParameters() {
		clearReadBuffer();
		startBlock = 4;
		lastReadBlock = blockNumber;
		logger.logf("TagMifareUltralight.setReadUserDataWithoutTagInfoParameters set offset =%d, page numbers =\n",
				startBlock, blockNumber);
	}

	@Override
	public void onWriteComplete() {
		if (userData != null) {
			logger.log("TagMifareUltralight.writeDataAfterGetTagInfo set offset = 3\n");
			// Every payload restarts at page 3, so an added capability page lands on page 3 and
			// the data follows from page 4.
			blockStep = 3;
			// 39 is the count parseInfoBlocks sets for capability byte 0x12; every other size
			// takes the E1 10 06 capability page.
			if (this.blockNumber == 39) { // UltralightC
				logger.log("TagMifareUltralight.writeDataAfterGetTagInfo UltralightC\n");
				ByteArrayBuilder sectorsPages = new ByteArrayBuilder(0);
				if (this.secured) {
					appendOtpPage(sectorsPages);
				}
				sectorsPages.appendBytes(userData, 0, userData.length);
				userData = padToBlockSize(sectorsPages.toByteArray());
			} else {
				logger.log("TagMifareUltralight.writeDataAfterGetTagInfo Ultralight\n");
				ByteArrayBuilder sectorsPages = new ByteArrayBuilder(0);
				if (this.secured) {
					appendMadPage(sectorsPages);
				}
				sectorsPages.appendBytes(userData, 0, userData.length);
				userData = padToBlockSize(sectorsPages.toByteArray());
			}
			logger.logf("TagMifareUltralight.writeDataAfterGetTagInfo data size is %d\n", userData.length);
			// Capacity is (blockNumber - 3) × 4 bytes, so 48 for 15 pages and 144 for 39. A
			// secured 40-byte message is 4 + 40 = 44 bytes before padding and fits in 48.
			// host.setStatus(4) is called only when the payload fits.
			if (userData.length > ((blockNumber * blockSize) - (blockStep * blockSize))) {
				int size = userData.length - ((blockNumber * blockSize) - (blockStep * blockSize));
				logger.logf("!!!!1TagMifareUltralight.Error. Data to write is bigger than tag capacity !!!!!!!%d\n", size);
				host.log("Error. Data to write is bigger than tag capacity of " + size + " bytes");
			} else {
				logger.logf("TagMifareUltralight.writeData = %s\n", Arrays.toString(userData));
				host.setStatus(4);
			}
		} else
			logger.log("TagMifareUltralight.m_WriteUserData IS NULL!!!\n");
		// Flags are cleared on every path, so the next write needs a new request.
		secured = false;
		locked = false;
	}

	@Override
	public void writeUserData(int pPageNumber, String data) {
		logger.log("TagMifareUltralight.writeUserData\n");
		// The start page only grows, so a request below the current blockStep is ignored;
		// onWriteComplete later replaces it with 3.
		if (pPageNumber > blockStep)
			blockStep = pPageNumber;

		// Uses the platform default charset; rawData keeps the unpadded bytes.
		userData = new byte[data.getBytes().length];
		System.arraycopy(data.getBytes(), 0, userData, 0, userData.length);
		rawData = userData.clone();
		userData = padToBlockSize(userData);
		logger.log("TagMifareUltralight.writeNDEFMessage before writing NDEF we need to know tag data layout\n");
		locked = true;
		setReadTagInfoParameters(2, 4);
	}

	@Override
	public void onDataReceived(int page, byte[] data) {
		// The page number is ignored: pages are appended in arrival order, and the local copy
		// named buffer shadows the field for the NDEF completeness check.
		byte array[] = data.clone();
		buffer.appendBytes(array, 0, array.length);
		byte[] buffer = this.buffer.toByteArray().clone();
		if (host.getTagType() != 0 && host.getTagType() != 9 && ndefRead
				&& isNdefStartAndEndFound(buffer)) {
			if (isNdefDataFull(buffer)) // Ultralight/NTAG
				resetBlockNumber();
		}
	}

	@Override
	public int getNextUserMemoryBlock(int iCurBlock) {
		logger.logf("TagMifareUltralight.getNextUserMemoryBlock iCurBlock = %d m_iLastReadBlock = %d\n", iCurBlock,
				lastReadBlock);

		// Unlike getNextBlock, this also stops at lastReadBlock when it is positive; with
		// lastReadBlock 15, page 14 is followed by -1.
		iCurBlock++;
		if (lastReadBlock > 0 && iCurBlock >= lastReadBlock) {
			return -1;
		}

		if (iCurBlock >= blockNumber) {

			return -1;
		}
		return iCurBlock;
	}

	@Override
	public int getNextBlock(int iCurBlock) {
		// Only blockNumber bounds this walk; with 15 pages, page 14 returns -1.
		iCurBlock++;
		if (iCurBlock >= blockNumber)
			return -1;
		return iCurBlock;
	}

	@Override
	public boolean supportsMultiBlockRead() {
		return false;
	}

}
