/*
 * Reads a 20-byte switch-status frame. Byte 0 is a type code, bytes 1 to 18 each carry one switch
 * in their low bit, and byte 19 is the low byte of the sum of the first 19 bytes.
 * parsePacketBuffer checks that sum, copies a valid frame to outputBuffer and result, and for type
 * 0x02 reports the set switches through sendNotification. It keeps any bytes past 20 in
 * inputBuffer for the next call. requestSwitchStatus sends the fixed request frame.
 */
package scanner;

public class IRuntScanner extends BaseScanner {
	String pendingText2 = "";

	/**
	 * The request frame at index 1 follows the same checksum rule: 0x01 plus eighteen zeros sums
	 * to 0x01, which is its last byte.
	 */
	private static final byte[][] commands = {
			{},
			new byte[] {0x01, 0,0,0,0,0,0, 0,0,0,0,0,0, 0,0,0,0,0,0, 0x01},
			};
	
	protected String[] switchNames = {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18"};
	protected String switchList = "";
	protected int switchCount = 18;

	IRuntScanner(String device_address, String device_name, ScannerListener _listener, int _deviceType) {
		super(device_address, device_name, _listener, _deviceType);
		deviceType = 13;
		startByte = 0;
		stopByte = 0;
		mode = 0;
		
		AppContext.log.debug("iRunt scanner object created\n");
	}

	@Override
	public void startConfig() {
		AppContext.log.debug("iRuntScanner.startConfig\n");
		super.startConfig();
		finishConfig();
	}

	// returns calculated checksum of packet
	protected byte checksum(byte[] buf) {
		byte rtc = 0;
		int sum = 0;
		for (int i=0; i<buf.length-1; i++) {
			sum += buf[i];
		}
		rtc = (byte)(sum & 0xFF);
		return rtc;
	}

	/**
	 * Only bit 0 is tested, so any other bits in a switch byte are ignored.
	 */
	protected boolean isBitSet(byte b) {
		return ((b & 0x01) == 1);
	}


	protected void requestSwitchStatus() {
		super.sendCommand(1);
		onRawData(commands[1]);
	}

	@Override
	protected boolean parsePacketBuffer(ByteBuffer2 buf) {
		AppContext.log.debug("iRuntScanner.parsePacket\n");
		boolean rtc = false;
		// Fewer than 20 bytes leaves the buffer untouched and returns false, so data keeps
		// accumulating.
		if (buf.size() >= 20) {
			rtc = false;
			byte[] b = buf.toByteArray().clone();
			// calc CRC
			int crc = 0;
			// Signed bytes are added, but masking with 0xFF afterwards gives the same low byte as
			// an unsigned sum.
			for(int i = 0; i < 19; i++) {
				crc += b[i];
			}
			int calc_crc = crc & 0xFF;
			int rec_crc = b[19] & 0xFF;
			AppContext.log.logf("calc CRC: %X\n", calc_crc);
			AppContext.log.logf("rece CRC: %X\n", rec_crc);
			if (calc_crc == rec_crc) {
				AppContext.log.debug("CRC is correct\n");
				rtc = true;
				outputBuffer.reset();
				result = new String(b);
				outputBuffer.write(b, 0, 20);
				if (b[0] == 0x02) {
					AppContext.log.debug("have switch status response\n");
					parseSwitches(b);
				}
			} else {
				AppContext.log.logf("CRC is WRONG!!!(%X:%X)\n", calc_crc, rec_crc);
			}
			// fix accumulator
			inputBuffer.reset();
			if (b.length > 20) {
				byte[] brest = new byte[b.length - 20];
				System.arraycopy(b, 20, brest, 0, b.length - 20);
				inputBuffer.write(brest, 0, b.length-20);
			}
		} else {
			rtc = false;
		}
		return rtc;
	}

	/**
	 * Switch i is read from byte i and named switchNames[i-1]. Example: low bits set in bytes 2
	 * and 5 give "2+5", after the trailing "+" is removed.
	 */
	protected void parseSwitches(byte[] buf) {
		switchList = "";
		for (int i=1; i<=switchCount; i++) {
			if (isBitSet(buf[i])) {
				switchList = switchList + switchNames[i-1] + "+";
			}
		}
		// No notification is sent when no switch is set.
		if (switchList.length() > 0) {
			switchList = switchList.substring(0, switchList.length()-1);
			sendNotification("switch", switchList);
			AppContext.log.logf("detected switches: %s\n", switchList);
		} else {
			AppContext.log.debug("no switches detected\n");
		}
	}
}
