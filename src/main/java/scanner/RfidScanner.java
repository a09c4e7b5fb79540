/*
 * Holds the shared posting settings for RFID scanners and the helpers that turn reader hex strings
 * into output text. The settings cover the format string and enable flag for EPC, PC, CRC, TID,
 * UTID, user data and write ID, plus the read and RSSI options. Each format setter stores its
 * format and derives the matching flag, treating ScanOptions.outputFormats[0] as off, so
 * subclasses can read the flags directly. The EPC/TID converters follow one pipeline: optionally
 * reverse the byte order, optionally trim to a bit count, then dispatch on the format string. That
 * dispatch passes the hex through, decodes ASCII, prints decimal or runs a marker-filtering
 * decoder. Most helpers are static and keep no state beyond the logger.
 */
package scanner;

import android.nfc.NdefMessage;

import java.math.BigInteger;

public abstract class RfidScanner extends BaseScanner {
	/**
	 * User data size in bytes; setUserDataSize can replace it, with a K suffix meaning 1024.
	 */
	protected int userDataSize = 64;
	protected int userDataOffset = 0;
	// default settings
	protected String epcPostingFormat;
	protected String pcPostingFormat;
	protected String utidPostingFormat;
	protected String tidPostingFormat;
	protected String userDataPostingFormat;
	protected String crcPostingFormat;
	protected String writeIdFormat;
	protected String delimiter;

	protected boolean epcPostingEnabled;  
	protected boolean pcPostingEnabled;
	protected boolean crcPostingEnabled;
	protected boolean tidPostingEnabled;
	protected boolean utidPostingEnabled;
	protected boolean userDataPostingEnabled;
	protected boolean writeIdEnabled;

	/**
	 * Kept in step by setEpcPostingFormat: true only while the EPC format equals
	 * ScanOptions.outputFormats[8].
	 */
	protected boolean directNdefPosting;
	protected boolean constantRead = false;
	protected boolean rssiFilterEnabled; 
	protected int filterRssiLevel = 128;
	protected boolean rssiPost = false;
	protected String firmwareVersion = "";
	protected String serialNumber = "";

	/**
	 * EPC posting starts enabled with outputFormats[1], which convertEpcTidData passes through as
	 * hex. PC and CRC get outputFormats[0], the value the setters treat as off, matching their
	 * false flags. TID, UTID, user data and write ID start with empty formats.
	 */
	RfidScanner(String model, String address, ScannerListener listener, int settingsIndex) {
		super(model, address, listener, settingsIndex);

		epcPostingFormat = ScanOptions.outputFormats[1];
		pcPostingFormat = crcPostingFormat = ScanOptions.outputFormats[0];
		tidPostingFormat = utidPostingFormat = userDataPostingFormat = writeIdFormat = "";
		delimiter = "";

		epcPostingEnabled = true;
		pcPostingEnabled = crcPostingEnabled = tidPostingEnabled = utidPostingEnabled = false;
		userDataPostingEnabled = writeIdEnabled = false;

		directNdefPosting = false;
		rssiFilterEnabled = false;

		userDataSize = 64;
		userDataOffset = 0;
	}

	/**
	 * Formats the first size bytes as two uppercase hex digits each, or the whole array when size
	 * is -1. A size above bytes.length throws ArrayIndexOutOfBoundsException. Byte arguments print
	 * in unsigned form, so {0x0A, (byte)0xFF} gives "0AFF".
	 */
	protected static String bytesToHex(byte[] bytes, int size) {
		String finalString = new String("");
		int bytesSize = bytes.length;
		if (size != -1)
			bytesSize = size;
		for(int i = 0; i < bytesSize; i++)
			finalString += String.format("%02X", bytes[i]);
		return finalString;
	}

	/**
	 * Uses two passes: the first counts the bytes to keep so the result is allocated at its exact
	 * size, and the second copies them in order. A byte is kept if it is a letter or digit, is not
	 * an ISO control code, or is LF or CR. Negative bytes widen to negative ints, which are not
	 * control codes, so 0x80 to 0xFF are kept. 0x00 to 0x1F (other than LF and CR) and 0x7F are
	 * dropped.
	 */
	protected static byte[] filterPrintableBytes(byte[] bytes) {
		int size = 0;
		byte[] result;
		for (int i = 0; i < bytes.length; i++)
			if (Character.isLetterOrDigit(bytes[i]) || !Character.isISOControl(bytes[i]) || (bytes[i] == 0x0A || bytes[i] == 0x0D))
				size++;
		result = new byte[size];
		size = 0;
		for (int i = 0; i < bytes.length; i++)
			if (Character.isLetterOrDigit(bytes[i]) || !Character.isISOControl(bytes[i]) || (bytes[i] == 0x0A || bytes[i] == 0x0D))
				result[size++] = bytes[i];
		return result;
	}

	/**
	 * Returns 1, 2 or 3 when three things match one of three fixed combinations: the first two
	 * bytes of extra, the unsigned type byte, and a non-null em of the required length (4, 7 or
	 * 7). Otherwise it returns 0. extra must hold at least two bytes; id is never examined.
	 * Example: extra {0x00, 0x44}, type 0x00 and a 7-byte em give 2.
	 */
	public final static int classifyPacket(byte []extra, byte type, byte[] id, byte[]em) {

		if (extra[0] == 0x00 && extra[1] == 0x04 && (type&0xFF) == 0x08 && em != null && em.length == 4)
			return 1;
		if (extra[0] == 0x00 && extra[1] == 0x44 && (type&0xFF) == 0x00 && em != null && em.length == 7)
			return 2;
		if (extra[0] == 0x03 && extra[1] == 0x44 && (type&0xFF) == 0x20 && em != null && em.length == 7)
			return 3;
		return 0;

	}

	/**
	 * Chooses the conversion by comparing postingFormat with ScanOptions.outputFormatsNdef. Index
	 * 1 returns the hex unchanged, index 2 uses hexToAscii and index 6 uses rfidJournalToAscii.
	 * Every other string falls back to hexToDecimal. postingFormat must not be null.
	 */
	protected static String convertHexData(String s, String postingFormat) {
		String result;
		logger.logf("selected converter: %s\n", postingFormat);
		if (postingFormat.contentEquals(ScanOptions.outputFormatsNdef[1])) {
			result = s;
			logger.log("newPACS received HEX values\n");
		} else if (postingFormat.contentEquals(ScanOptions.outputFormatsNdef[2])) {
			logger.log("try to convert ASCII\n");
			String chars = hexToAscii(s);
			result = new String(chars);
		}		
		else if (postingFormat.contentEquals(ScanOptions.outputFormatsNdef[6])) {
			logger.log("try to convert RFID Journal 2013\n");
			String chars = rfidJournalToAscii(s);
			result = new String(chars);
		}
		else {
			logger.log("try to convert ASCII to DEC\n");
			result = hexToDecimal(s);
		}
		return result;
	}

	/**
	 * Left-pads an odd-length string with '0' so the pairs line up: "ABC" becomes "0ABC" and
	 * yields {0x0A, (byte)0xBC}. Input is expected to be plain hex, so that filtering drops
	 * nothing and the loop bound matches the string. Pairs that fail to decode are logged and
	 * skipped, which shortens the output.
	 */
	public static byte[] hexToBytes(String string) {
		ByteBuffer2 buffer2 = new ByteBuffer2(1);
		if (string.length() % 2 == 1)
			string = "0"+string;
		byte[] b1 = string.getBytes();
		byte[] b = filterPrintableBytes(b1);
		for (int i=0; i<b.length-1; i += 2) {
			String byteString = string.substring(i, i + 2);
			int vArr = 0;
			try {
				vArr = Integer.decode("0x"+byteString);
				buffer2.writeByte(vArr);
			} catch (NumberFormatException e) {
				logger.logf("can't convert block to int: %s\n", byteString);
			}

		}
		return buffer2.toByteArray();
	}

	/**
	 * Null gives an empty string; otherwise each byte becomes two uppercase hex digits, e.g.
	 * {0x01, (byte)0xC4} gives "01C4".
	 */
	public static String bytesToHexString(byte[] b) {
		String result = new String("");
		if(b != null)
			for(int i=0; i < b.length; i++)
				result += String.format("%02X", b[i]);
		return result;
	}

	/**
	 * Inverse of bytesToHexString, without validation. A non-hex character makes Character.digit
	 * return -1, which is folded into that byte instead of raising an error. An odd length throws
	 * StringIndexOutOfBoundsException at the final charAt. "1FA0" gives {0x1F, (byte)0xA0}.
	 */
	public static byte[] hexStringToBytes(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2)
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit
					(s.charAt(i+1), 16));
		return data;
	}

	/**
	 * Reverses the byte order first when the length is even and byteOrder equals
	 * ScanOptions.byteOrders[1]. Pairs are read from the end, so "A1B2C3" becomes "C3B2A1"; odd
	 * lengths are left as they are. The result then goes to the converter chosen by postingFormat,
	 * with hexToDecimal for any unmatched format.
	 */
	public static String convertEpcTidData(String epc_tid, String postingFormat,  String byteOrder) {
		String result =  epc_tid;
		if (epc_tid.length()%2 == 0 && byteOrder.contentEquals(ScanOptions.byteOrders[1])) {
			logger.log("change byte order to little endian\n");
			String str1 = "";
			int index = epc_tid.length();
			while (index > 0) {
				str1 +=epc_tid.substring(index-2, index);
				index -= 2;
			}
			logger.logf("formatEPC_TID_CSNData with bit count change byte order to little endian result = %s\n",str1);
			epc_tid = str1;

		}
		// Indices 1 and 8 both return the hex unchanged. Index 4 prints each byte in decimal, and
		// index 5 decodes ASCII and then reverses groups of four characters. Index 6 uses
		// rfidJournalToAscii, and indices 0, 3 and 7 reach the decimal fallback.
		if(postingFormat.contentEquals(ScanOptions.outputFormats[1])){
			result = epc_tid;
		}
		else if(postingFormat.contentEquals(ScanOptions.outputFormats[2])){
			String chars = hexToAscii(epc_tid);
			result = new String(chars);
		}		
		else if (postingFormat.contentEquals(ScanOptions.outputFormats[4])) {
			logger.log("try to convert ASCII to DEC BYTEWISE\n");
			StringBuilder chars = hexBytesToDecimalString(epc_tid);
			result = new String(chars);
		}	
		else if (postingFormat.contentEquals(ScanOptions.outputFormats[5])) {
			logger.log("try to convert gen-prob1\n");
			String chars = reverseNibbleGroups(hexToAscii(epc_tid));
			result = new String(chars);
		}	
		else if (postingFormat.contentEquals(ScanOptions.outputFormats[6])) {
			logger.log("try to convert RFID Journal 2013\n");
			String chars = rfidJournalToAscii(epc_tid);
			result = new String(chars);
		}
		else if (postingFormat.contentEquals(ScanOptions.outputFormats[8])) {			
			logger.log("posting Direct NDEF format\n");
			result = epc_tid;
		} else {
			logger.log("try to convert ASCII to DEC\n");
			result = hexToDecimal(epc_tid);
		}
		return result;
	}

	/**
	 * Uses the same byte-order step and format dispatch as convertEpcTidData, with a bit trim in
	 * between. It has no outputFormats[8] branch, so that format falls through to decimal.
	 */
	public static String formatWithIdBitCount(String epc, String postingFormat, String byteOrder, int id_bit_count, boolean return_first_bits) {
		logger.log("formatEPC_TID_CSNData with id_bit_count\n");
		if (epc.length()%2 == 0 && byteOrder.contentEquals(ScanOptions.byteOrders[1])) {
			logger.log("change byte order to little endian\n");
			String str1 = "";
			int index = epc.length();
			while (index > 0) {
				str1 +=epc.substring(index-2, index);
				index -= 2;
			}
			logger.logf("change byte order to little endian rsult = %s\n",str1);
			epc = str1;
		}
		// The hex is parsed as a BigInteger and written in binary without leading zeros, so bit
		// positions count from the highest set bit. Example: "0F3" is 243, binary "11110011". With
		// id_bit_count 4, keeping the first bits gives "1111", i.e. "f", and keeping the last bits
		// gives "0011", i.e. "3". The output is lowercase hex without padding. A non-hex or empty
		// epc makes the constructor throw NumberFormatException, which is not caught here.
		if (id_bit_count > 0) {
			BigInteger bigInt = new BigInteger(epc, 16);
			String binaryString = bigInt.toString(2);
			if (return_first_bits) {
				// If id_bit_count exceeds the binary length, epc is kept unchanged and only a log
				// line is written.
				if (id_bit_count <= binaryString.length()) {
					epc = new BigInteger(binaryString.substring(0, id_bit_count), 2).toString(16);
					logger.logf("formatEPC_TID_CSNData1 with id_bit_count res =%s\n",epc);
				} else {
					logger.log("formatEPC_TID_CSNData1 with id_bit_count wrong params\n");
				}
			} else {
				// newPACS is the number of leading bits to drop; zero or a negative value leaves
				// epc unchanged.
				int newPACS = binaryString.length()-id_bit_count;
				if (newPACS > 0) {
					epc = new BigInteger(binaryString.substring(newPACS, binaryString.length()), 2).toString(16);
					logger.logf("formatEPC_TID_CSNData with id_bit_count res =%s\n",epc);		
				} else {
					logger.log("formatEPC_TID_CSNData with id_bit_count wrong params\n");
				}
			}

		}
		String result;
		if(postingFormat.contentEquals(ScanOptions.outputFormats[1])){
			result = epc;
		} else if(postingFormat.contentEquals(ScanOptions.outputFormats[2])){
			String chars = hexToAscii(epc);
			result = new String(chars);
			logger.logf("formatEPC_TID_CSNData with id_bit_count res ASCII=%s\n",result);
		} else if (postingFormat.contentEquals(ScanOptions.outputFormats[4])) {
			logger.log("try to convert ASCII to DEC BYTEWISE\n");
			StringBuilder chars = hexBytesToDecimalString(epc);
			result = new String(chars);
		} else if (postingFormat.contentEquals(ScanOptions.outputFormats[5])) {
			logger.log("try to convert gen-prob1\n");
			String chars = reverseNibbleGroups(hexToAscii(epc));
			result = new String(chars);
		} else if (postingFormat.contentEquals(ScanOptions.outputFormats[6])) {
			logger.log("try to convert RFID Journal 2013\n");
			String chars = rfidJournalToAscii(epc);
			result = new String(chars);
		} else {
			logger.log("try to convert ASCII to DEC\n");
			result = hexToDecimal(epc);
			logger.logf("formatEPC_TID_CSNData with id_bit_count res dec=%s\n",result);
		}
		return result;
	}

	// The following method converts a hex string into an ASCII String
	public static String hexToAscii(String input) {
		// Decodes hex pairs into characters. A leading 0x7F byte is skipped by starting at index
		// 1. Zero bytes before any text are skipped, and the first zero after text ends the
		// result, so "00414200434" gives "AB". Pairs that are not hex count as zero, and a
		// trailing odd character is ignored.
		logger.log("try to convert HEX to ASCII\n");
		String hexString = new String("");
		if (input == null || input.length() <= 1) 
			return hexString;

		byte[] btArr = input.getBytes();
		int i = 0;
		if ((short)btArr[i] == 0x7F) {
			i++;
		}

		for (; i< btArr.length-1; i += 2) {
			String byteString = input.substring(i, i + 2);
			int vArr = 0;
			try {
				vArr = Integer.decode("0x"+byteString);
			} catch (NumberFormatException e) {
				logger.log("hexToAscii.NumberFormatException\n");
				vArr = 0;
			}
			if (vArr == 0) {
				if (hexString.length() > 0)
					return hexString;
				else
					continue;
			}	
			hexString += String.format("%c", vArr);
		}
		return hexString;
	}

	/**
	 * Parses the whole string as one hex number and prints it in decimal: "FF" gives "255" and
	 * "0100" gives "256". When the string ends with CR LF, every CR LF in it is removed first.
	 * Invalid hex returns an empty string instead of throwing.
	 */
	public static String hexToDecimal(String vHex) {
		logger.logf("hexToBigDec: \"%s\"\n", vHex);
		String decValue = "";
		BigInteger bigInt;
		try {
			if (vHex.endsWith("\r\n"))
				bigInt = new BigInteger(vHex.replace("\r\n", ""), 16);
			else
				bigInt = new BigInteger(vHex, 16);
			decValue = bigInt.toString();
		}
		catch (NumberFormatException e) {
			logger.logf("unable to convert hex to DEC: %s\n", e.toString());
			return decValue;
		}

		logger.logf("hexToBigDec result: \"%s\"\n", decValue);
		return decValue;
	}

	/**
	 * Prints each byte pair as unpadded decimal and concatenates the results, so "0AFF" gives
	 * "10255" and the byte boundaries are lost. A pair that fails to decode clears everything
	 * built so far, and decoding continues with the next pair.
	 */
	protected static String hexToDecimalString(String vHex) {
		String decValue = new String("");
		byte[] btArr = vHex.getBytes();
		int i = 0;
		for (; i< btArr.length-1; i += 2) {
			String byteString = vHex.substring(i, i + 2);
			int vArr = 0;
			try {
				vArr = Integer.decode("0x"+byteString);
			} catch (NumberFormatException e) {
				decValue = "";
				continue;
			}
			decValue += String.format("%d", vArr);
		}
		return decValue;
	}

	/**
	 * Same per-byte decimal conversion as hexToDecimalString, built in a StringBuilder; it serves
	 * the outputFormats[4] branch.
	 */
	private static StringBuilder hexBytesToDecimalString(String vHex) {
		StringBuilder decValue = new StringBuilder("");
		byte[] btArr = vHex.getBytes();
		int i = 0;
		for (; i< btArr.length-1; i += 2) {
			String byteString = vHex.substring(i, i + 2);
			int vArr = 0;
			try {
				vArr = Integer.decode("0x"+byteString);
			} catch (NumberFormatException e) {
				decValue = new StringBuilder("");
				continue;
			}
			decValue.append(String.format("%d", vArr));
		}
		return decValue;
	}

	/**
	 * Reverses the characters within groups of four. A group is reversed in the loop only when a
	 * fifth character follows it. Otherwise substring throws and the handler reverses the rest
	 * from i as one piece. "abcdefgh" gives "dcbahgfe" and "abcdef" gives "dcbafe". Null or
	 * one-character input gives an empty string.
	 */
	public static String reverseNibbleGroups(String input) {
		StringBuilder output = new StringBuilder("");
		if (input == null || input.length() <= 1)
			return output.toString();
		int i = 0, j;
		try
		{
			for (i = 0; i < input.length(); i += 4)	{
				String s = input.substring(i, i + 5);
				for (j = 0; j < 4; j++)
					output.append(s.charAt(3-j));
			}
		}
		catch (IndexOutOfBoundsException e)	{
			if (i < input.length()) {
				String s = input.substring(i);
				for (j = 0; j < s.length(); j++)
					output.append(s.charAt(s.length() - 1 -j));
			}
		}
		return output.toString();
	}

	// The following method converts a hex string into an ASCII String
	public static String rfidJournalToAscii(String vHex) {
		// Decodes hex pairs like hexToAscii but filters by value. 2, 26 and 0 are dropped, 20 (hex
		// 14) becomes a comma (44), and every other value is appended as a character. Undecodable
		// pairs are skipped instead of ending the output. Example: "024114421A" gives "A,B".
		logger.log("hexToRFIDJournal2013\n");
		logger.logf("data in Scanfob hex: %s\n",vHex);
		StringBuilder hexString = new StringBuilder("");
		if (vHex != null && vHex.length() > 1) {
			byte[] btArr = vHex.getBytes();
			// Loop through each byte pair in the hex string
			for (int i = 0; i< btArr.length-1; i += 2) {
				String byteString = vHex.substring(i, i + 2);

				int vArr = 0;
				try {
					vArr = Integer.decode("0x"+byteString);
				} catch (NumberFormatException e) {
					logger.logf("Integer.decode NumberFormatException %s\n", e.getMessage());
					continue;
				}
				logger.logf("decoded value: %d\n",vArr);

				if (vArr == 2)
					logger.log("start marker found\n");
				else 
					if (vArr == 26) 
						logger.log("end marker found\n");
					else 
						if (vArr == 0) 
							logger.log("null found, don't place it\n");
						else {
							if (vArr == 20) {
								logger.log("separator found\n");
								vArr = 44; // change it as a comma
							}
							hexString.append(String.format("%c", vArr));
						}
			}
		}
		logger.logf("data in ascii after decoding: %s\n", hexString);
		return hexString.toString();
	}

	/**
	 * Masks each byte with 0xFF so it prints as two unsigned hex digits. A lastIndex of -1 or
	 * above the array length means the whole array; {0x01, (byte)0x9C} with lastIndex 1 gives
	 * "01".
	 */
	protected String bytesToHexUpTo(byte[] bytes, int lastIndex) {
		String finalString = "";
		int upperBound = bytes.length;
		if (lastIndex != -1 && lastIndex <= upperBound)
			upperBound = lastIndex;
		for(int i = 0; i < upperBound; i++)
			finalString += String.format("%02X", (short)bytes[i]&0xFF);
		return finalString;
	}

	/**
	 * Uses integer division, so 10000 gives "9 kbytes" while 8191 stays "8191 bytes".
	 */
	public static String formatByteCount(int bytes) {
		String result = bytes + " bytes";
		if (bytes >= 8192)
			result = bytes/1024 + " kbytes";
		return result;
	}

	protected void sendStopRead() {
		sendMessageDefault(158, -1, null);
	}

	/**
	 * Expects tag_result to be a hex string, which is converted to bytes and parsed for the given
	 * scanner type. A null parse result is both logged and reported through sendMessageDefault,
	 * and null is returned. Only NumberFormatException is caught here.
	 */
	protected NdefMessage getNdefMessage(String tag_result, int ndefType) {
		logger.logf("try to get NDEF Message [scanner type: %d]\n", ndefType);
		NdefMessage ndefMessage = null;
		try {
			byte[] byte_array = hexStringToBytes(tag_result);
			ndefMessage = parseNdefMessage(byte_array, ndefType);
			if (ndefMessage == null) {
				logger.log("###  NDEF message NOT found ###\n");
				sendMessageDefault(123,-1,"NDEF message NOT found");
			} else {
				logger.log("### found NDEF message  newPACS it ###\n");
			}
		} catch (NumberFormatException e) {
			logger.logf("formatUserData NumberFormatException %s\n",e.toString());
		}
		return ndefMessage;
	}

	/**
	 * A trailing K or k multiplies by 1024, so "2K" sets 2048 and "64" sets 64. Text that does not
	 * parse leaves userDataSize unchanged and writes no log line.
	 */
	void setUserDataSize(String value) {
		logger.logf("RfidScanner.setUserDataSize: %s\n", value);
		int multiplier = 1;
		if (value.endsWith("K") || value.endsWith("k")) {
			value = value.substring(0, value.length() - 1);
			multiplier = 1024;
		}
		try {
			userDataSize = Integer.parseInt(value) * multiplier;
			logger.logf("user data size in bytes: %d\n", userDataSize);
		} catch (NumberFormatException e) {}
	}

	public void setConstantRead(boolean constantRead) {
		this.constantRead = constantRead;
		logger.logf("RfidScanner.setConstantRead: %s\n", constantRead?"true":"false");
	}

	public void setRssiPost(boolean rssi) {
		this.rssiPost = rssi;
		logger.logf("RfidScanner.setRSSIpost: %s\n", rssi?"true":"false");
	}

	public void setFilterRssiLevel(int level) {
		logger.logf("RfidScanner.setFilterRssiLevel: %d\n", level);
		this.filterRssiLevel = level;
	}

	/**
	 * outputFormats[0] disables EPC posting. directNdefPosting is recomputed on every call, so it
	 * is true only for outputFormats[8].
	 */
	public void setEpcPostingFormat(String format) {
		logger.logf("RfidScanner.setEpcPostingFormat: %s\n", format);
		this.epcPostingFormat = format;
		boolean enabled = true;

		if (format.contentEquals(ScanOptions.outputFormats[0]))
			enabled = false;		
		this.epcPostingEnabled = enabled;
		directNdefPosting = epcPostingFormat.contentEquals(ScanOptions.outputFormats[8]);
	}

	/**
	 * Keywords match case-insensitively, and an unrecognized value keeps the current delimiter.
	 * The checks are independent ifs, so if ScanOptions.separatorsWithPost[4] equals a keyword,
	 * that later branch wins.
	 */
	public void setDelimiter(String delimiter) {
		logger.logf("RfidScanner.setDelimiter: %s\n", delimiter);
		if (delimiter.equalsIgnoreCase("space"))
			this.delimiter = " ";
		if (delimiter.equalsIgnoreCase("comma"))
			this.delimiter = ",";
		if (delimiter.equalsIgnoreCase("dot"))
			this.delimiter = ".";
		if (delimiter.equalsIgnoreCase("off"))
			this.delimiter = "";
		if (delimiter.equalsIgnoreCase(ScanOptions.separatorsWithPost[4]))
			this.delimiter = ScanOptions.separatorsWithPost[4];
	}

	/**
	 * Same rule as the other format setters: outputFormats[0] turns TID posting off and any other
	 * string turns it on.
	 */
	public void setTidPostingFormat(String format) {
		logger.logf("RfidScanner.setTidPostingFormat: %s\n", format);
		this.tidPostingFormat = format;
		boolean enabled = true;
		if (format.contentEquals(ScanOptions.outputFormats[0])) 
			enabled = false;
		this.tidPostingEnabled = enabled;
	}

	public void setUtidPostingFormat(String format) {
		logger.logf("RfidScanner.setUTidUPostingFormat: %s\n", format);
		this.utidPostingFormat = format;
		boolean enabled = true;
		if (format.contentEquals(ScanOptions.outputFormats[0])) 
			enabled = false;
		this.utidPostingEnabled = enabled;
	}

	public void setUserDataPostingFormat(String format) {
		logger.logf("RfidScanner.setUserDataPostingFormat: %s\n", format);
		this.userDataPostingFormat = format;
		boolean enabled = true;
		if (format.contentEquals(ScanOptions.outputFormats[0])) 
			enabled = false;
		this.userDataPostingEnabled = enabled;
	}

	public void setPcPostingFormat(String format) { 
		logger.logf("RfidScanner.setpcPostingFormat: %s\n", format);
		this.pcPostingFormat = format;
		boolean hasFormat = true;
		if (format.contentEquals(ScanOptions.outputFormats[0])) 
			hasFormat = false;
		this.pcPostingEnabled = hasFormat;
	}

	public void setCrcPostingFormat(String format) {
		logger.logf("RfidScanner.setcrcPostingFormat: %s\n", format);
		this.crcPostingFormat = format;
		boolean hasCrcFormat = true;
		if (format.contentEquals(ScanOptions.outputFormats[0])) 
			hasCrcFormat = false;
		this.crcPostingEnabled = hasCrcFormat;
	}

	/**
	 * Stores the format only; writeIdEnabled is not changed here.
	 */
	public void setWriteIdFormat(String format) {
		logger.logf("RfidScanner.setWriteIDFormat: %s\n", format);
		writeIdFormat = format; 
	}

	public void setUnusedLevelA(int level) { 
	}
	public void setUnusedLevelB(int level) { 
	}
	public void setUnusedLevelC(int level) { 
	}
	public void sendUnusedCommand(String command, byte[] userDataSize, int userDataOffset) {
	}

	public void sendUnusedCommandB(String command, byte[] userDataSize, int userDataOffset) {
	}
}
