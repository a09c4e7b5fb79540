/*
 * Drives an NFC reader over a raw byte link by sending framed commands, taking an acknowledgement
 * frame and then a response frame for each one, and reading tag blocks until a full NDEF message
 * has been collected. handleResponse switches between processAck and processStandardFrame using
 * ackReceived, and after each complete response it sends the next queued command. A tag-detect
 * response sets uid and tagType. It then starts either a write of userData from writeStartBlock or
 * a read from block 3. Read data builds up in payloadBuffer, with state as the next block index,
 * until processNdef posts the result and stopUserDataReading queues a new tag detect.
 */
package scanner;

import android.annotation.TargetApi;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.text.format.Time;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Implementation of communication with the vWand reader
 *
 */
public class VWandScanner extends RfidScanner {

	/**
	 * Text still to be written. Each successful write removes its first four characters.
	 */
	private String userData;
	/**
	 * Set by each tag-detect response and sent in authentication commands.
	 */
	byte[] uid = null;
	/**
	 * Six-byte key appended to every authentication command (id 5).
	 */
	private static final byte[] DEFAULT_KEY = new byte[] {(byte) 0xFF,(byte) 0xFF,(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
	
	/**
	 * Block number used by the read, authenticate and write builders. It moves ahead 4 after each
	 * 16-byte read and 1 after each 4-byte write.
	 */
	private int state = 3; //index of mifare block to read
	/**
	 * Message length from the TLV header; reading goes on until payloadBuffer holds this many
	 * bytes.
	 */
	private int ndefLength = 0;
	private int writeStartBlock = 0;
	private int writeOffset = 0;

	/**
	 * Hex form of uid. It is posted with user data and cleared when a read ends.
	 */
	private String uidString = "";
	/**
	 * Indexed by command id. Entries 1 and 2 are sent as stored, while 3 to 6 are prefixes that
	 * the builders extend with block, key or data before wrapCommand frames them.
	 */
	private static final byte[][] COMMANDS = {
		/*0*/{},
		/*1*/{(byte)0x55,(byte)0x55,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0xff,(byte)0x03,(byte)0xfd,(byte)0xd4,(byte)0x14,(byte)0x01,(byte)0x17},
		/*2*/{(byte)0x00,(byte)0x00,(byte)0xFF,(byte)0x04,(byte)0xFC,(byte)0xD4,(byte)0x4A,(byte)0x01,(byte)0x00,(byte)0xE1,(byte)0x00},
		/*3*/{(byte)0xD4,(byte)0x40,(byte)01,(byte)0x30},
		/*4*/{(byte)0xD4,(byte)0x40,(byte)0x01,(byte)0x00,(byte)0xB0,(byte)0x81},
		/*5*/{(byte)0xD4,(byte)0x40,(byte)0x01,(byte)0x60},
		/*6*/{(byte)0xD4,(byte)0x40,(byte)0x01,(byte)0xA2}
		};

	/**
	 * Bit 7 of the status byte picks UTF-16 over UTF-8, and the low six bits give the language
	 * code length to skip. For example, status 0x02 skips 3 bytes and decodes the rest as UTF-8.
	 * Any exception, such as an empty payload, gives null.
	 */
	private String parseTextRecord(byte[] payload) {
		if (payload == null)
			return null;

		String data;
		try {
			String encoding = ((payload[0] & 0x80) == 0) ? "UTF-8" : "UTF-16";
			int languageCodeLength = payload[0] & 0x3F;
			data = new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, encoding);
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * The first payload byte picks a prefix through uriPrefix, and the remaining bytes are decoded
	 * as UTF-8 after it.
	 */
	@TargetApi(9)
	private String parseUriRecord(byte[] payload) {
		String prefix = uriPrefix(payload[0]);
		return prefix + new String(payload, 1, payload.length - 1, Charset.forName("UTF-8"));
	}

	/**
	 * Codes 0x00 to 0x23 each map to one prefix, and any other code returns null.
	 */
	private String uriPrefix(byte prefixCode) {
		if(prefixCode == 0x00) return "";
		else if(prefixCode == 0x01) return "http://www.";
		else if(prefixCode == 0x02) return "https://www.";
		else if(prefixCode == 0x03) return "http://";
		else if(prefixCode == 0x04) return "https://";
		else if(prefixCode == 0x05) return "tel:";
		else if(prefixCode == 0x06) return "mailto:";
		else if(prefixCode == 0x07) return "ftp://anonymous:anonymous@";
		else if(prefixCode == 0x08) return "ftp://ftp.";
		else if(prefixCode == 0x09) return "ftps://";
		else if(prefixCode == 0x0A) return "sftp://";
		else if(prefixCode == 0x0B) return "smb://";
		else if(prefixCode == 0x0C) return "nfs://";
		else if(prefixCode == 0x0D) return "ftp://";
		else if(prefixCode == 0x0E) return "dav://";
		else if(prefixCode == 0x0F) return "news:";
		else if(prefixCode == 0x10) return "telnet://";
		else if(prefixCode == 0x11) return "imap:";
		else if(prefixCode == 0x12) return "rtsp://";
		else if(prefixCode == 0x13) return "urn:";
		else if(prefixCode == 0x14) return "pop:";
		else if(prefixCode == 0x15) return "sip:";
		else if(prefixCode == 0x16) return "sips:";
		else if(prefixCode == 0x17) return "tftp:";
		else if(prefixCode == 0x18) return "btspp://";
		else if(prefixCode == 0x19) return "btl2cap://";
		else if(prefixCode == 0x1A) return "btgoep://";
		else if(prefixCode == 0x1B) return "tcpobex://";
		else if(prefixCode == 0x1C) return "irdaobex://";
		else if(prefixCode == 0x1D) return "file://";
		else if(prefixCode == 0x1E) return "urn:epc:id:";
		else if(prefixCode == 0x1F) return "urn:epc:tag:";
		else if(prefixCode == 0x20) return "urn:epc:pat:";
		else if(prefixCode == 0x21) return "urn:epc:raw:";
		else if(prefixCode == 0x22) return "urn:epc:";
		else if(prefixCode == 0x23) return "urn:nfc:";
		else return null;
	}

	@TargetApi(9)
	private String parseAbsoluteUri(byte[] payload) {
		return new String(payload, Charset.forName("UTF-8"));
	}

	/**
	 * False while the acknowledgement for the last command is awaited and true while its response
	 * frame is awaited; sendCommand resets it.
	 */
	private boolean ackReceived = false; 
	/**
	 * Parses payloadBuffer as an NDEF message. When EPC posting is enabled, it builds result as
	 * the formatted uid plus a comma, then appends the record text, converted unless the format is
	 * outputFormats[2]. A FormatException returns false, and processStandardFrame handles that by
	 * restarting the read.
	 */
	@TargetApi(9)
	private boolean processNdef() {
		AppContext.log.print("processNdef\n");
		AppContext.log.dump(payloadBuffer.toByteArray());
		try {
			NdefMessage ndef = new NdefMessage(payloadBuffer.toByteArray());
			NdefRecord[] records = ndef.getRecords();
			String uri;
			if (records != null) {
				AppContext.log.printf("detected Ndef records: %d\n", records.length);
				uri = parseNdefRecords(records);
				if (!licensed) {
					AppContext.log.printf("uri: %s\n", "Unlicensed SDM.");
				} else {
					AppContext.log.printf("uri: %s\n", uri);
				}
				if (epcPostingEnabled) {
					// result was set to empty when the read began, so without EPC posting only the
					// record text ends up in it.
					result = convertEpcTidData(uidString, epcPostingFormat, settings.security)+",";
				}
				if (!userDataPostingFormat.contentEquals(ScanOptions.outputFormats[2])) {
					result += RfidScanner.convertHexData(uri, userDataPostingFormat);
				}
				else {
					result += uri;
				}
					postString(result);
					showProgress(false,null);
					sendBcReadUserDataStop(true,result);
			}
			else {
				AppContext.log.print("Ndef records not detected\n");
				showProgress(false,null);
				sendBcReadUserDataStop(false,null);
			}
		} catch (FormatException e) {
			AppContext.log.printf("unable to parse NDEF message: %s\n",e.toString());
			AppContext.log.print("No NDEF messages\n");
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Builds the frame 00 FF, length, 256 minus length, command, checksum. For the command
	 * {0x10,0x20}, the length bytes are 0x02, 0xFE and the checksum is 256-48=0xD0. The two length
	 * bytes therefore sum to 0 modulo 256, as do the command bytes plus the checksum.
	 */
	public static byte[] wrapCommand(byte[] command)
	{
		final byte[] PREAMBLE = {0x00, (byte) 0xFF};
		byte[] LEN = new byte[2];
		int len = command.length;
		int pcs = 0;
		for(int i = 0; i < len; i++) pcs += command[i];
		LEN[0] = (byte) len;
		LEN[1] = (byte) (256-len);
		byte[] PCS = {(byte) (256-pcs)};
		byte[] result = new byte[(PREAMBLE.length + LEN.length + command.length
				+ PCS.length)];
		System.arraycopy(PREAMBLE, 0, result, 0, PREAMBLE.length);
		System.arraycopy(LEN, 0, result, PREAMBLE.length, LEN.length);
		System.arraycopy(command, 0, result, PREAMBLE.length+LEN.length, command.length);
		System.arraycopy(PCS, 0, result, PREAMBLE.length+LEN.length+command.length, PCS.length);
		return result;
	}

	VWandScanner(String name, String address,
			ScannerListener parentHandler, int scannerCount) {
		super(name, address, parentHandler, scannerCount);
		AppContext.log.print("VWand scanner object created\n");
		deviceType = 19;
	}

	/**
	 * Appends the block number (two hex digits through hexToBytes), the key and the uid to the
	 * command 5 prefix, then frames the result.
	 */
	protected byte[] buildMifareAuthCmd(
			int blocknum, byte[] key, byte[] uid)
	{
		ByteBuffer2 out = new ByteBuffer2(1);
		AppContext.log.printf("makeMifareAuthSectorCmd for block: %d\n",blocknum);
		AppContext.log.dump(uid);
		byte[] cmd = COMMANDS[5];
		out.write(cmd, 0, cmd.length);
		byte[] sector = RfidScanner.hexToBytes(String.format("%02x", blocknum));
		out.write(sector, 0, sector.length);
		out.write(key, 0, key.length);
		out.write(uid, 0, uid.length);
		cmd = out.toByteArray();
		cmd = wrapCommand(cmd);
		return cmd;
	}

	/**
	 * Appends the block number and 0x10 as four hex digits. uid is only logged, not sent.
	 */
	protected byte[] buildMifareReadClassicCmd(
			int blocknum, byte[] uid)
	{
		ByteBuffer2 out = new ByteBuffer2(1);
		AppContext.log.printf("makeMifareClassicReadBlockCmd for block: %d\n",blocknum);
		AppContext.log.dump(uid);
		byte[] cmd = COMMANDS[4];
		out.write(cmd, 0, cmd.length);
		byte[] block = RfidScanner.hexToBytes(String.format("%02X%02X", 
				blocknum,0x10));
		out.write(block, 0, block.length);
		cmd = out.toByteArray();
		cmd = wrapCommand(cmd);
		return cmd;
	}

	/**
	 * Sends command 1 now and queues tag detect (2), which is sent once command 1's response has
	 * been handled.
	 */
	@Override
	public void startConfig() {
		super.startConfig();
		addCommand(2);
		sendCommand(1);
	}

	/**
	 * Appends the block number to the command 3 prefix. uid is only logged.
	 */
	protected byte[] buildMifareReadCmd(
			int blocknum, byte[] uid)
	{
		ByteBuffer2 out = new ByteBuffer2(1);
		AppContext.log.printf("makeMifareReadBlockCmd for block: %d\n",blocknum);
		AppContext.log.dump(uid);
		byte[] cmd = COMMANDS[3];
		out.write(cmd, 0, cmd.length);
		byte[] block = RfidScanner.hexToBytes(String.format("%02x", 
				blocknum));
		out.write(block, 0, block.length);
		cmd = out.toByteArray();
		cmd = wrapCommand(cmd);
		return cmd;
	}

	/**
	 * Only the first four data bytes are sent. For userData "ABCDEFG", this write carries "ABCD"
	 * and the next one carries "EFG".
	 */
	protected byte[] buildMifareWriteCmd(int blocknum, byte[] data)
	{
		ByteBuffer2 out = new ByteBuffer2(1);
		AppContext.log.printf("makeMifareWrite4BytesCmd for block: %d\n",blocknum);
		AppContext.log.dump(data);
		byte[] cmd = COMMANDS[6];
		out.write(cmd, 0, cmd.length);
		byte[] block = RfidScanner.hexToBytes(String.format("%02x", 
				blocknum));
		out.write(block, 0, block.length);
		out.write(data, 0, data.length <=4 ? data.length:4);
		cmd = out.toByteArray();
		cmd = wrapCommand(cmd);
		return cmd;
	}

	protected void sendFormatted(String data, String format)
	{
		postString(RfidScanner.convertEpcTidData(data, format, settings.security));
	}

	/**
	 * If fewer than six bytes have arrived, it returns false and leaves the buffer alone to wait
	 * for more. On a match it removes the six acknowledgement bytes, so that a response frame
	 * already in the same buffer is kept for processStandardFrame.
	 */
	boolean processAck()
	{
		AppContext.log.print("processACK:");
		AppContext.log.dump(inputBuffer.toByteArray());
		byte[] ack;
		if(inputBuffer.byteAt(0) == 0xFF) {
			ack = new byte[] {0x00, 0x00, (byte)0xFF, 0x00, (byte)0xFF, 0x00};

		} else {
			ack = new byte[] {0x00, 0x00, (byte)0xFF, 0x00, (byte)0xFF, 0x00};
		}
		boolean isAck = true;
		// the buffer must hold a complete ACK before it is compared
		if(inputBuffer.size() < ack.length) {
			isAck = false;
		} else {
			
			for(int i = 0; i < ack.length; i++) {
				if(inputBuffer.byteAt(i) != ack[i]) {
					AppContext.log.printf("byte %d is wrong %d != %d\n",i, inputBuffer.byteAt(i), ack[i]);
					isAck = false;
				}
			}
		}
		if(isAck) {
			AppContext.log.print("ACK detected\n");
			byte[] newbuf = new byte[inputBuffer.size() - ack.length];
			System.arraycopy(inputBuffer.toByteArray(), ack.length, newbuf, 0, inputBuffer.size() - ack.length);
			inputBuffer.reset();
			inputBuffer.write(newbuf, 0, newbuf.length);
			return true;
		} else
		{
			AppContext.log.print("Wrong ACK:");
			AppContext.log.dump(inputBuffer.toByteArray());
			return false;
		}
	}

	/**
	 * Used once payloadStarted is false. It stores up to 16 raw bytes per response with no TLV
	 * parsing, then queues the next block: a read for tag type 2, an authenticate for type 1, and
	 * nothing for other types.
	 */
	protected boolean processDefaultPacket(ByteBuffer2 data)
	{
		boolean handled = false;
		AppContext.log.print("processAsDefaultPacket\n");
		handled = true;
		payloadBuffer.write(
				data.toByteArray(),0,Math.min(16, data.size()));
		state += 4;
		commandQueue.clear();
		if (tagType == 2) {
			addCommand(3);
		} else if (tagType == 1) {
			addCommand(5);
		}
		return handled;
	}

	/**
	 * Static and shared by all instances. parseTlvLength sets it to the index just after the
	 * length field, and processNdefPacket reads it.
	 */
	private static int tlvOffset = 0;

	/**
	 * Walks type-length-value entries until type 0x03 is found. For {0x01,0x03,a,b,c,0x03,0x10},
	 * the first entry is skipped to index 5, then the length is 16 and tlvOffset is 7. If no 0x03
	 * entry is found, it returns 0.
	 */
	public static int parseTlvLength(byte[] tlv) {
		int length = 0;
		int offset = 0;
		while (offset < tlv.length) {
			int type = tlv[offset++];
			if (offset >= tlv.length) {
				break;
			}
			if (type == 0x03) {
				int l = tlv[offset] & 0xff;
				if (l == 0xff) {
					// three byte length format
					offset++;
					l = 0;
					try {
						l = parseHexField(tlv, 2, offset);
					} catch (Exception e) {
						e.printStackTrace();
					}
					offset++;
				}
				offset++;
				length = l;
				break;
			}
			// Skips the length byte plus that many value bytes to reach the next type byte.
			offset += (tlv[offset] & 0xff) + 1;
		}
		tlvOffset = offset;
		return length;
	}

	/**
	 * Reads length bytes from index i as one big-endian number masked to 16 bits; {0x01,0x2C}
	 * gives 300. It throws if the field runs past the array.
	 */
	public static int parseHexField(byte[] data, int length, int i)
			throws Exception {
		if (i + length > data.length)
			throw new Exception("Excess of bytes to read");
		byte[] byteNum = new byte[length];
		System.arraycopy(data, i, byteNum, 0, length);
		String hexNum = new String(toHex(byteNum));
		return Integer.parseInt(hexNum, 16) & 0xFFFF;
	}

	/**
	 * Gives two uppercase hex digits per byte, high nibble first.
	 */
	public static char[] toHex(byte[] bytes) {
		char[] hexArray =  "0123456789ABCDEF".toCharArray();
		char[] hexChars = new char[bytes.length * 2];
		int v;
		for ( int j = 0; j < bytes.length; j++ ) {
			v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return hexChars;
	}
	/**
	 * At state 4 the first data block is parsed for the TLV length, its bytes after the length
	 * field are kept, and state jumps to 8. Later responses add bytes and advance state by 4. For
	 * ndefLength 40 with 16-byte responses and tlvOffset 2, the buffer holds 14, 30 and then 40
	 * bytes, at which point processNdef runs.
	 */
	protected boolean processNdefPacket(ByteBuffer2 data)
	{
		AppContext.log.print("processAsNdefPacket\n");
		if (state == 4) {
			byte[] bytes = data.toByteArray();
			ndefLength = parseTlvLength(bytes);
			AppContext.log.printf("TLV size: %d at position: %d\n",ndefLength,tlvOffset-1);
			if(ndefLength > 0 && tlvOffset <= data.size())
				payloadBuffer.write(
						data.toByteArray(),tlvOffset,data.size() - tlvOffset);
			state = 8;
		} else if (state > 4) {
			// Near the end, only the bytes still missing are copied, so trailing block data is not
			// taken as part of the message.
			if (ndefLength - payloadBuffer.size() < 16) {
				int remaining = Math.max(0,
						Math.min(ndefLength - payloadBuffer.size(), data.size()));
				payloadBuffer.write(
						data.toByteArray(),0,remaining);
			}
			else {
				payloadBuffer.write(
						data.toByteArray(),0,data.size());
			}
			state += 4;
		}
		// The response for the starting block 3 only moves state to 4, so reading begins again at
		// block 4.
		if (state < 4)
			state++;
		AppContext.log.printf("Received Payload length: %d\n", payloadBuffer.size());
		// Another block is read while the message is short or before the first data block;
		// otherwise the collected payload is parsed.
		if ((ndefLength > 0 && ((payloadBuffer.size() < ndefLength) || payloadBuffer.size() == 0)) || (state < 5))
		{
			commandQueue.clear();
			if (tagType == 2) {
				addCommand(3);
			} else if (tagType == 1) {
				addCommand(5);
			}
		}
		else {
			AppContext.log.print("full payload received\n");
			boolean result = processNdef();
			if (result) {
				stopUserDataReading();
				uidString = "";
			}
			return result;
		}
		return true;
	}

	/**
	 * Returns false, keeping inputBuffer, until a whole normal frame is present, meaning byte 3
	 * length plus 7 bytes. A length of 4 needs 11 bytes and takes bytes 5 to 8 as data, whose
	 * second byte is the response code. Frames with length 0xFF are never processed. A handled
	 * frame clears inputBuffer and returns true.
	 */
	boolean processStandardFrame()
	{
		AppContext.log.print("processStandardFrame:");
		AppContext.log.dump(inputBuffer.toByteArray());
		String inStr = new String(inputBuffer.toByteArray());
		if(inputBuffer.size() >= 8) {
			int start = inputBuffer.byteAt(0);
			int length = inputBuffer.byteAt(3);
			if (length == 0xFF) {
				AppContext.log.print("extended frame detected\n");
				length = ((inputBuffer.byteAt(5)<<8) | inputBuffer.byteAt(6));
				AppContext.log.printf("length %d\n",length);
				if(inputBuffer.size() < length + 10) return false;
				AppContext.log.print("full extended frame detected\n");
				return false;	
			}
			AppContext.log.print("normal frame detected\n");
			AppContext.log.printf("length %d\n",length);
			if(inputBuffer.size() < length + 7) return false;
			AppContext.log.print("full normal frame detected\n");
			ByteBuffer2 data = new ByteBuffer2(2);
			byte command;
			data.write(inputBuffer.toByteArray(),5,length);
			command = (byte) data.byteAt(1);
			AppContext.log.printf("response for command %02X received\n",data.byteAt(1));
			switch (command) {
			case 0x41: {
				byte status = (byte) data.byteAt(2);
				if (lastCommand == 3) {
					ByteBuffer2 data3 = new ByteBuffer2(1);
					// data3 holds the bytes after the status byte, which are the block contents.
					data3.write(data.toByteArray(),3,Math.max(length-3, 0));
					AppContext.log.print("have response for read user block command\n");
					AppContext.log.printf("Status: %02X\n",status);
					if (status == 0) {
						if (payloadStarted) {
							if (!processNdefPacket(data3)) {
								// After a parse failure, reading restarts at block 4 in raw mode
								// through processDefaultPacket. On status 0x13 those raw bytes are
								// then posted, in hex or converted form.
								payloadStarted = false;
								state = 4;
								payloadBuffer.reset();
								commandQueue.clear();
								if (tagType == 2) {
									addCommand(3);
								} else if (tagType == 1) {
									addCommand(5);
								}
							}
						}
						else {
							processDefaultPacket(data3);
						}
					} else { // status !=0
						AppContext.log.print("status is not OK\n");
						showProgress(false, null);
						sendBcReadUserDataStop(false, null);
						Time now = new Time();
						now.setToNow();
						AppContext
								.log
								.printf("last UD read was %d sec ago:\n",
										(now.toMillis(false) - lastReadTime) / 1000);
						stopUserDataReading();
						// Only status 0x13 posts what has been collected; any other nonzero status
						// just ends the read.
						switch (status) {
						case 0x13:
							if (epcPostingEnabled) {
								result = convertEpcTidData(uidString,
										epcPostingFormat,settings.security) + ",";
							}
							if (!payloadStarted) {
								if (payloadBuffer.size() > 0) {
									if(userDataPostingFormat.contentEquals(ScanOptions.outputFormats[1])) {
										result += RfidScanner.bytesToHexString(payloadBuffer.toByteArray());
									} else {
										String userData = new String(payloadBuffer.toByteArray());
										result += RfidScanner.convertHexData(userData, userDataPostingFormat);
									}
								}
							}
							if (result.length() > 0)
							{
								postString(result);
								showProgress(false,null);
								sendBcReadUserDataStop(true,result);
							}
							break;
						}
						uidString = "";
					}
				}
				if (lastCommand == 5) {
					AppContext.log.print("have response for authenticate block command\n");
					// An authentication at block 3 means a new read is starting, so the payload
					// and result are reset before the read is queued.
					if (state == 3) {
						sendBcReadUserDataStart();
						showProgress(true,"Reading user data...");
						AppContext.log.print("try to read user's data\n");
						payloadBuffer = new ByteBuffer2(1);
						result = "";
					}
					commandQueue.clear();
					addCommand(3);
				}
				if (lastCommand == 4) {
					AppContext.log.print("have response for read user Classic block command\n");
					AppContext.log.printf("Status: %02X\n",status);
				}
				if (lastCommand == 6) {
					AppContext.log.print("have response for write 4 bytes mifare command\n");
					AppContext.log.printf("Status: %02X\n",status);
					if (status == 0) {
						// Each accepted write uses up four characters. While any remain, the next
						// write goes to the following block.
						if (userData.length() > 3) {
							userData = userData.substring(4);
						}
						else {
							userData = "";
						}
						if (userData.length() > 0) {
							addCommand(6);
							state++;
						}
						else {
							showProgress(false,null);
							showToast(("User data written OK."));
						}
					} else {// status != 0
						showProgress(false,null);
						showToast(String.format("Could not write User data block\nError code: %d", status));
						}
					}
			} 
			break;
			case 0x4b: {
				AppContext.log.print("have response for tag detect command\n");
				// Bytes 9 and 10 go into sak and byte 11 is the mode. Byte 12 is the uid length,
				// and the uid starts at byte 13; the check keeps that copy inside the buffer.
				if (length-2 > 0 && inputBuffer.size() > 12
						&& inputBuffer.byteAt(12) >= 0
						&& inputBuffer.byteAt(12) <= inputBuffer.size() - 13) {
					byte[] sak = new byte[]{(byte) (inputBuffer.byteAt(9) & 0xFF),
							(byte) (inputBuffer.byteAt(10) & 0xFF)};
					byte mifareMode = (byte) (inputBuffer.byteAt(11) & 0xFF);
					int uidLength = inputBuffer.byteAt(12); 
					uid = new byte[uidLength];
					payloadStarted = true;
					System.arraycopy(inputBuffer.toByteArray(), 13, uid, 0, uidLength);
					uidString = RfidScanner.bytesToHexString(uid);
					tagType = RfidScanner.classifyPacket(
							sak, mifareMode, null, uid);
					AppContext.log.printf("UID (%d):",uidLength);
					AppContext.log.dump(uid);
					AppContext.log.printf("tag type detected: %d\n",tagType);
					// writeEnabled is cleared here, so one writeUserData call leads to one write
					// sequence, which is queued only for tag type 2.
					if (writeEnabled) { // write user data is enabled
						AppContext.log.print("Write user data is enabled\n");
						showProgress(false,null);
						showProgress(true,"Writing user data...");
						writeEnabled = false;
						result = "";
						state = writeStartBlock;
						commandQueue.clear();
						if (tagType == 2) {
							addCommand(6);
						}
					} else if (userDataPostingEnabled || tidPostingEnabled) {
						if (userDataPostingEnabled) {
							sendBcReadUserDataStart();
							showProgress(true,"Reading user data...");
							AppContext.log.print("try to read user's data\n");
							payloadBuffer = new ByteBuffer2(1);
							result = "";
							state = 3; //block to start reading data
							commandQueue.clear();
							if (tagType == 2) {
								addCommand(3);
							} else if (tagType == 1) {
								addCommand(5);
							}
							else {
								showProgress(false,null);
							}
						}
					} else {
						sendFormatted(uidString, epcPostingFormat);
					}
				}
			}
			break;
			default: {
				AppContext.log.print("undefined command\n");
				showProgress(false,null);
				sendBcReadUserDataStop(false,null);
			}
			}
			inputBuffer.reset();
			return true;
		}
		return false;
	}

	/**
	 * Records the time, which a later failed read logs as seconds elapsed. It then resets state to
	 * 4 and queues tag detect so that polling goes on.
	 */
	protected void stopUserDataReading()
	{
		AppContext.log.print("stopUserDataReading\n");
		showProgress(false,null);
		Time now = new Time();
		now.setToNow();
		lastReadTime = now.toMillis(false);
		state = 4;
		commandQueue.clear();
		addCommand(2);
	}

	private long lastReadTime = 0;
	private int tagType = 0;
	/**
	 * Created fresh when each read starts; the read handlers write into it.
	 */
	private ByteBuffer2 payloadBuffer = null;
	private boolean payloadStarted = true;


	/**
	 * Turns the hex input into text and arms writeEnabled, and the next tag-detect response does
	 * the write. The queue is cleared after sendCommand because sendCommand(2) re-queues tag
	 * detect.
	 */
	public void writeUserData(String ab, int block)
	{
		writeStartBlock = block;
		userData = RfidScanner.hexToAscii(ab);
		AppContext.log.printf("VWandScanner.writeUserData: %s\n", userData);
		writeEnabled = true;
		writeOffset = 0;
		sendCommand(2); // tag detect command
		commandQueue.clear();
	}

	/**
	 * Commands 1 to 6 each expect an acknowledgement and then a frame. If either one is
	 * incomplete, it leaves the loop and keeps the input. Only after a full frame does it send the
	 * next queued command, or call finishConfig when the queue is empty.
	 */
	@Override
	protected boolean handleResponse(ByteBuffer2 data)
	{
		boolean result = super.handleResponse(data);
		AppContext.log.print("vWand.processCommandResponse\n");
		switch (lastCommand) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			if (!ackReceived) {
				if (processAck()) {
					ackReceived = true;
				}
				else {
					break;
				}
			} else {
				if (processStandardFrame()) {
					ackReceived = false;
				}
				else {
					break;
				}
			}
			result = true;
			break;
		}
		if (result && !ackReceived) {
			int nextCmd = nextCommand();
			if (nextCmd > -1)
				sendCommand(nextCmd);
			else {
				finishConfig();
			}
		}
		return result;
	}

	protected boolean writeEnabled = false;

	/**
	 * ackReceived is cleared so that the reply is checked for an acknowledgement first. Commands 3
	 * to 6 are rebuilt from the current state as the block, and tag detect re-queues itself so
	 * that detection keeps repeating.
	 */
	@Override
	protected void sendCommand(int commandId)
	{
		AppContext.log.printf("VWandScanner.sendCommand: %d\n", commandId);
		super.sendCommand(commandId);
		byte[] cmd = COMMANDS[commandId];
		ackReceived = false;
				switch (commandId) {
				case 1:
					break;
				case 2:
					addCommand(2);
					break;
				case 3:
					cmd = buildMifareReadCmd(state, uid);
					break;
				case 4:
					cmd = buildMifareReadClassicCmd(state, uid);
					break;
				case 5:
					cmd = buildMifareAuthCmd(state, DEFAULT_KEY, uid);
					break;
				case 6:
					cmd = buildMifareWriteCmd(state,userData.getBytes());
					break;
				}
		onRawData(cmd);
	}

	/**
	 * Joins one line per record: text, URI, a "DATA type" label for other well-known types,
	 * absolute URIs, and "UNKNOWN DATA". External records of type bcard.net:bcard are added as
	 * Base64 with no line break. A null or empty array gives null.
	 */
	@TargetApi(9)
	String parseNdefRecords(NdefRecord[] records) {
		String ndefString = null;
		if (records != null && records.length >= 1) {
			AppContext.log.print("try to get record data\n");
			ndefString = "";
			for (NdefRecord record : records) {
				AppContext.log.printf("TNF = %d\n",record.getTnf());
				if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN) {
					if (Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
						ndefString += parseTextRecord(record.getPayload())+"\n";
					} else if (Arrays.equals(record.getType(), NdefRecord.RTD_URI)) {
						ndefString += parseUriRecord(record.getPayload())+"\n";
					} else {
						byte[] data = record.getPayload();
						String type = new String(record.getType());
						ndefString += "DATA type: "+type+"\n";
						AppContext.log.printf("Found KNOWN DATA: %s, length: %d\n", type, data.length);
					}
				} else if (record.getTnf() == NdefRecord.TNF_ABSOLUTE_URI) {
					String data = parseAbsoluteUri(record.getPayload());
					ndefString += data+"\n";
				} else if (record.getTnf() == NdefRecord.TNF_EXTERNAL_TYPE) {
					try {
						if (new String(record.getType(), "UTF-8").equalsIgnoreCase("bcard.net:bcard")) {
							byte[] bcard = record.getPayload();
							AppContext.log.printf("Found BCARD DATA length: %d\n", bcard.length);
							String data = Base64.encodeToString(bcard, Base64.NO_WRAP);
							ndefString += data;
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					ndefString += "UNKNOWN DATA\n";
				}
			}
		}
		return ndefString;
	}

}
