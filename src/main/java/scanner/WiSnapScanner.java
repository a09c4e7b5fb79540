/*
 * Passes device text through almost unchanged. parsePacketBuffer copies everything after the first
 * trailer marker into outputBuffer. It also stores the whole text, with both marker strings
 * deleted, in result. inputBuffer is then emptied, so each call consumes all pending data. Only an
 * empty buffer returns false.
 */
package scanner;

public class WiSnapScanner extends BaseScanner {

	private static final byte[][] commands = {
				{},
			};

	/**
	 * The trailer marker is the end of the hello marker, so a greeting at the start is cut off
	 * together with everything before it.
	 */
	private static String helloMarker = "*HELLO*";
	private static String trailerMarker = "LLO*"; 

	WiSnapScanner(String device_address, String device_name, ScannerListener _listener, int _deviceType) {
		super(device_address, device_name, _listener, _deviceType);
		deviceType = 100;
		startByte = 0;
		stopByte = 13;

		AppContext.log.debug("WiSnap scanner object created\n");
	}

	@Override
	public void startConfig() {
		AppContext.log.debug("WiSnapScanner.startConfig\n");
		super.startConfig();
		finishConfig();
	}

	@Override
	protected boolean parsePacketBuffer(ByteBuffer2 instream) {
		AppContext.log.debug("WiSnapScanner.parsePacket\n");
		boolean rtc = (instream.size() > 0);
		if (rtc) {
			if (licensed) {
				AppContext.log.logf("wisnap packet: %d\n", instream.size());
				AppContext.log.dump(instream.toByteArray());
			}
			result = new String(instream.toByteArray());
			int idx = result.indexOf(trailerMarker);
			int len = instream.size();
			outputBuffer.reset();
			// A marker at index 0 counts as not found. Example: "*HELLO*abc" finds "LLO*" at 3,
			// idx becomes 7, and "abc" is written.
			if (idx > 0) {
				idx += trailerMarker.length();
				len = instream.size() - idx;
			} else {
				idx = 0;
			}
			outputBuffer.write(instream.toByteArray(), idx, len);
			if (licensed) {
				AppContext.log.debug("wisnap parsed packet:\n");
				AppContext.log.dump(outputBuffer.toByteArray());
			}
			// Every occurrence of each marker is removed from result, not only the first one.
			if (result.contains(helloMarker)) {
 				result = result.replace(helloMarker, "");
			}
			if (result.contains(trailerMarker)) {
 				result = result.replace(trailerMarker, "");
			}
			inputBuffer.reset();
		}
		return rtc;
	}

	@Override
	protected void sendCommand(int idx) {
		AppContext.log.debug("WiSnapScanner.sendCommand\n");
		super.sendCommand(idx);
		onRawData(commands[idx]);
	}
}
