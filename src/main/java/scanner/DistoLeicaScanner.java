/*
 * Turns packets from a laser distance device into text. Each packet starts with a 36-character
 * identifier, and that identifier chooses how the little-endian payload after it is read. A
 * distance reading is converted to the configured length unit, may be rounded and may carry a unit
 * suffix. Commands are single bytes taken by index from a table and passed to onRawData.
 * constantReading remembers that continuous mode was switched on, so startConfig can switch it off
 * again when the setting is cleared. parsePacketBuffer and handleResponse both go through
 * parseResult, which clears both buffers and writes the text into outputBuffer.
 */
package scanner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DistoLeicaScanner extends BaseScanner {

	/**
	 * Entries are indexed by sendCommand's argument, so valid indexes run from 0 to 5. Index 0 is
	 * empty.
	 */
	private static final byte[][] commands = {
			{},								/*CMD_NONE*/
			new byte[] {(byte) 0x6F},
			new byte[] {(byte) 0x70},
			new byte[] {(byte) 0x67},		/*CMD_DIST*/
			new byte[] {(byte) 0x74},		/*CMD_CONT_ON*/
			new byte[] {(byte) 0x73},		/*CMD_CONT_OFF*/
			
	};

	/**
	 * Set and cleared only together with sending index 4 or 5, so it follows the last
	 * continuous-mode command sent.
	 */
	boolean constantReading = false;

	DistoLeicaScanner(String device_address, String device_name, ScannerListener _listener, int _deviceType) {
		super(device_address, device_name, _listener, _deviceType);
		deviceType = 29;
		startByte = 0;
		stopByte = 0;

		AppContext.log.debug("DISTO Leica scanner object created\n");
	}

	/**
	 * Only "1/2" and "1/8" are matched literally. Any other text, including "1/4" or null-free
	 * unknown strings, falls back to quarters.
	 */
	private float roundValue(float m, String t) {
		float fract;
		float divider;
		switch (t) {
			case "1/2":
				fract = 1f / 2f;
				divider = 2f;
				break;
			case "1/8":
				fract = 1f / 8f;
				divider = 8f;
				break;
			default:
				fract = 1f / 4f;
				divider = 4f;
		}
		// This works out to floor(m*divider)/divider for positive m. Example with quarters: m=1.37
		// gives 1.37*4/0.25=21.92, cut to 21, times 0.25 is 5.25, cut to 5, and 5/4 is 1.25. With
		// "1/2" the same m gives 1.0. Negative values are cut toward zero.
		return ((int) (((int) (m * divider / fract)) * fract)) / divider;
	}

	/**
	 * Input is in meters. The second and third entries of ScanOptions.lengthUnits select feet or
	 * inches, and anything else stays in meters. Example: 2.0 m in feet is 6.56168. Rounded to
	 * quarters that is 6.5, printed "6.50", then "6.50ft" if the suffix flag is set. String.format
	 * uses the default locale, so the decimal mark can differ.
	 */
	private String formatValue(float m) {
		AppContext.log.logf("DISTOLeicaScanner.prepareValue. Round enable :%b, Round value: %s , Unit type: %s\n", settings.echo, settings.bondMode, settings.pinMode);
		String result;
		String postfix;
		if (settings.pinMode.equals(ScanOptions.lengthUnits[1])) {
			postfix = "ft";
			m = (float)(3.28084*m);
			if(settings.echo){
				result = String.format("%.2f", roundValue(m, settings.bondMode));
			}else{
				result = String.format("%.4f", m);
			}
		} else if(settings.pinMode.equals(ScanOptions.lengthUnits[2])){
			postfix = "in";
			m = (float)(39.37*m);
			if(settings.echo){
				result = String.format("%.2f", roundValue(m, settings.bondMode));
			}else{
				result = String.format("%.4f", m);
			}

		}else{
			postfix = "m";
			if(settings.echo){
				result = String.format("%.2f", roundValue(m, settings.bondMode));
			}else{
				result = String.format("%.4f", m);
			}
		}
		// The unit suffix is appended directly, with no space between number and unit.
		if (settings.wakeOnRtc)
			return result + postfix;
		return result;
	}


	@Override
	public void startConfig() {
		AppContext.log.debug("DISTOLeicaScanner.startConfig\n");
		super.startConfig();
		if (settings.hidden) {
			sendCommand(4);
			constantReading = true;
		} else if (constantReading) {
			sendCommand(5);
			constantReading = false;
		}
		finishConfig();
	}

	/**
	 * In hidden mode only command 3 is sent. Otherwise command 1 goes first and then command 3.
	 */
	public void startMeasurement(){
		AppContext.log.debug("DISTOLeicaScanner.Measurement\n");
		if (settings.hidden) {
			sendCommand(3);
			return;
		}
		sendCommand(1);
		sendCommand(3);
	}

	/**
	 * Always returns false, and clears both buffers, when the buffer holds 36 bytes or fewer.
	 */
	boolean parseResult(ByteBuffer2 buf){
		int l = buf.size();
		byte[] data = buf.toByteArray();
		if(buf.size() > 36){
			//extract UUID
			int begin = 36;
			// The identifier is the first 36 characters of the decoded buffer. It is compared
			// case-sensitively with equals, so letter case in the identifier matters.
			String uuid = new String(buf.toByteArray()).substring(0, 36);
			//extract data
			byte[] tmp = new byte[l - begin];
			System.arraycopy(data, begin, tmp, 0, l - begin);
			AppContext.log.logf("DISTOLeicaScanner.parseResultDISTO. L=%d UUID=%s data[%d]:\n", l, uuid, tmp.length);
			if (licensed) {
				AppContext.log.dump(tmp);
			}
			String resultSt = "";
			// Each branch first checks that the payload is long enough for the value it reads, and
			// returns false before any buffer is reset if it is not. Example: a float needs 4
			// bytes.
			ByteBuffer Lbuffer = ByteBuffer.wrap(tmp).order(ByteOrder.LITTLE_ENDIAN);
			if (uuid.equals("3ab10101-f831-4395-b29d-570977d5bf94")) {
				if(tmp.length < 4) return false;
				float dist = Lbuffer.getFloat();
				resultSt = formatValue(dist);
			}
			else if (uuid.equals("3ab10102-f831-4395-b29d-570977d5bf94")){
				if(tmp.length < 2) return false;
				short distUnit = Lbuffer.getShort();
				resultSt = "Distance Unit: " + String.valueOf(distUnit);
			}
			else if (uuid.equals("3ab10103-f831-4395-b29d-570977d5bf94")){
				if(tmp.length < 4) return false;
				float inclin = Lbuffer.getFloat();
				resultSt = "Inclination: " + String.valueOf(inclin);
			}
			else if (uuid.equals("3ab10104-f831-4395-b29d-570977d5bf94")){
				if(tmp.length < 2) return false;
				short InclinUnit = Lbuffer.getShort();
				resultSt = "Inclination Unit: " + String.valueOf(InclinUnit);
			}
			else if (uuid.equals("3ab10105-f831-4395-b29d-570977d5bf94")){
				if(tmp.length < 4) return false;
				float direct = Lbuffer.getFloat();
				resultSt = "Direction: " + String.valueOf(direct);
			}
			else if (uuid.equals("3ab10106-f831-4395-b29d-570977d5bf94")){
				if(tmp.length < 2) return false;
				short directUnit = Lbuffer.getShort();
				resultSt = "Direction Unit: " + String.valueOf(directUnit);
			}
			else if (uuid.equals("3ab10107-f831-4395-b29d-570977d5bf94")){
				if(tmp.length < 4) return false;
				float horisontInclin = Lbuffer.getFloat();
				resultSt = "Horizontal Incline: " + String.valueOf(horisontInclin);
			}
			else if (uuid.equals("3ab10108-f831-4395-b29d-570977d5bf94")){
				if(tmp.length < 4) return false;
				float verticalInclin = Lbuffer.getFloat();
				resultSt = "Vertical Inlince: " + String.valueOf(verticalInclin);
			}
			else if (uuid.equals("3ab1010A-f831-4395-b29d-570977d5bf94")){
				if(tmp.length < 4) return false;
				int stateResp = Lbuffer.getInt();
				resultSt = "State Response: " + String.valueOf(stateResp);
			}
			else if (uuid.equals("3ab1010C-f831-4395-b29d-570977d5bf94")){
				if(tmp.length < 8) return false;
				showToast("Model name: " + new String(tmp));
			}
			if (!licensed) {
				AppContext.log.logf("DISTOLeicaScanner.parseResultDISTO. Result:\n%s\n", "Unlicensed SDM.");
			} else {
				AppContext.log.logf("DISTOLeicaScanner.parseResultDISTO. Result:\n%s\n", resultSt);
			}

			// Both buffers are cleared before the result is written, so no bytes from this packet
			// carry over to the next parse.
			outputBuffer.reset();
			inputBuffer.reset();
			outputBuffer.write(resultSt.getBytes(), 0, resultSt.length());
			return true;
		}
		else{
			AppContext.log.logf("DISTOLeicaScanner.parseResultDISTO. L=%d  return\n", l);
			outputBuffer.reset();
			inputBuffer.reset();
			return false;
		}
	}


	@Override
	protected boolean parsePacketBuffer(ByteBuffer2 buf) {
		AppContext.log.debug("DISTOLeicaScanner.parsePacket\n");
		return parseResult(buf);
	}

	/**
	 * mode is set to 3 even when needBtSend is false. In that case enable is ignored and
	 * constantReading keeps its value.
	 */
	public void setConstantRead(boolean enable, boolean needBtSend) {
		AppContext.log.debug("DISTOLeicaScanner.setConstantRead with send command\n");
		mode = 3;
		if (needBtSend) {
			if (enable) {
				sendCommand(4);
				constantReading = true;
			} else {
				sendCommand(5);
				constantReading = false;
			}
		}
	}

	@Override
	protected boolean handleResponse(ByteBuffer2 buf) {
		AppContext.log.debug("DISTOLeicaScanner.processCommandResponse\n");
		return parseResult(buf);
	}

	@Override
	protected void sendCommand(int idx) {
		AppContext.log.logf("DISTOLeicaScanner.sendCommand[%d]\n", idx);
		AppContext.log.hexDump(commands[idx]);
		onRawData(commands[idx]);
	}
}
