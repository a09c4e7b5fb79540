/*
 * Reads a gauge probe through characteristic reads: startConfig requests the probe type, and each
 * reply, which begins with its 36-character UUID text, triggers the next read, from type to modes
 * to serial number. Once the serial arrives, the probe details are shown and sent to the listener,
 * configuration ends and a Timer starts sending command 1 every 30 seconds. Readings replies are
 * formatted by the Gauge and placed in outputBuffer. probeInfo carries the state across these
 * steps, and releaseResource stops the timer.
 */
package scanner;

import java.util.Timer;
import java.util.TimerTask;

public class PosiTectorScanner extends BaseScanner {

	/**
	 * Only index 1 is sent within this class, after the serial number arrives and from the polling
	 * timer.
	 */
	private final static byte[][] probeCommands = new byte[][]{
			new byte[]{},
			new byte[]{
					(byte)0x01,
			},
			new byte[]{
					(byte)0x00,
			}
	};

	private Gauge probeInfo;

	private Timer pollTimer;

	protected void readCharacteristic(int charIndex) {
		ScannerHandler.logger.logf("PosiTector.readCharacteristic[%d]\n", charIndex);
		// Indices 10, 12 and 11 map to the type, modes and serial-number UUIDs matched in
		// parseResult; any other index is ignored.
		switch (charIndex) {
			case 10: sendMessageDefault(205, -1, "5347aac1-fb94-11e2-a8e4-f23c91aec05e"); break;
			case 12: sendMessageDefault(205, -1, "5347aac8-fb94-11e2-a8e4-f23c91aec05e"); break;
			case 11: sendMessageDefault(205, -1, "5347aac2-fb94-11e2-a8e4-f23c91aec05e"); break;
			default:break;
		}
	}

	void startPolling(){
		pollTimer = new Timer();
		// The TimerTask runs on the Timer's own thread, so sendCommand(1) is called off the
		// caller's thread.
		pollTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				sendCommand(1);
			}
		}, 30000, 30000); // start in 30s, repeat in 30s
	}

	@Override
	protected boolean parsePacketBuffer(ByteBuffer2 byteBuffer) {
		ScannerHandler.logger.log("PosiTector.parsePacket\n");
		return parseResult(byteBuffer);
	}

	void stopPolling(){
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
	}

	@Override
	protected boolean handleResponse(ByteBuffer2 inputBuffer) {
		ScannerHandler.logger.log("PosiTector.processCommandResponse\n");
		return parseResult(inputBuffer);
	}

	@Override
	public void releaseResource(){
		super.releaseResource();
		stopPolling();
	}

	private boolean parseResult(ByteBuffer2 inputBuffer) {
		final int LEN_OF_UUID = 36;
		final int dataLen = inputBuffer.size();
		final byte[] b = inputBuffer.toByteArray();

		// Replies of 36 bytes or fewer carry no data after the UUID and are dropped with both
		// buffers cleared.
		if (inputBuffer.size() > LEN_OF_UUID) {
			final String uuid = (new String(inputBuffer.toByteArray())).substring(0, LEN_OF_UUID);
			final byte[] data = new byte[dataLen - LEN_OF_UUID];
			System.arraycopy(b, LEN_OF_UUID, data, 0, data.length);
			String out_str = "";
			ScannerHandler.logger.logf("PosiTector.parseResultProbe. L=%d UUID=%s data[%d]:\n", dataLen, uuid, data.length);
			if (licensed) {
				ScannerHandler.logger.logHex(data);
			}
			switch (uuid) {
				case "5347aac1-fb94-11e2-a8e4-f23c91aec05e": // probe type
					// The Gauge is built from the first data byte as an unsigned value; modes and
					// serial replies are ignored until it exists.
					probeInfo = new Gauge(data[0] & 0xff);
					ScannerHandler.logger.logf("PosiTector.parseResultProbe.PROBE TYPE:[%d] %s\n", data[0], probeInfo.toString());
					readCharacteristic(12);
					break;
				case "5347aac8-fb94-11e2-a8e4-f23c91aec05e": // probe modes
					if (probeInfo != null) {
						probeInfo.setUnit(data);
						ScannerHandler.logger.logf("PosiTector.parseResultProbe.PROBE MODES:[%d] %s\n", data[0], probeInfo.unitName(data[0]));
						readCharacteristic(11);
					}
					break;
				case "5347aac2-fb94-11e2-a8e4-f23c91aec05e": // probe serial number
					if (probeInfo != null) {
						// Three data bytes little-endian: 0x39, 0x30, 0x00 give 12345.
						probeInfo.setChannel((data[0] & 0xff) | ((data[1] & 0xff) << 8) | ((data[2] & 0xff) << 16));
						ScannerHandler.logger.logf("PosiTector.parseResultProbe.PROBE SN: %d\n", probeInfo.getChannel());
						showToastWithParam(2, String.format("Probe Information:\nType: %s\nMode: %s\nSN: %d",
								probeInfo.toString(), probeInfo.getUnit(), probeInfo.getChannel()));
						// The serial number, as decimal text, is kept in pendingText and sent to
						// the listener before configuration ends and polling starts.
						sendToListener(109, -1, pendingText=String.format("%d", probeInfo.getChannel()));
						finishConfig();
						startPolling();
						sendCommand(1);
					}
					break;
				case "5347aac7-fb94-11e2-a8e4-f23c91aec05e": // readings
					if (probeInfo != null) {
						out_str = probeInfo.formatReading(data);
						if (!licensed) {
							ScannerHandler.logger.logf("PosiTector.parseResultProbe. Data: %s\n", "Unlicensed SDM.");
						} else {
							ScannerHandler.logger.logf("PosiTector.parseResultProbe. Data: %s\n", out_str);
						}
						break;
					} else break;
				default:break;
			}
			if (out_str.length() > 0) {
				if (!licensed) {
					ScannerHandler.logger.logf("PosiTector.parseResultDISTO. Result:\n%s\n", "Unlicensed SDM.");
				} else {
					ScannerHandler.logger.logf("PosiTector.parseResultDISTO. Result:\n%s\n", out_str);
				}
			}
			// Every UUID-prefixed reply replaces outputBuffer with out_str, which stays empty
			// except for readings.
			outputBuffer.reset();
			this.inputBuffer.reset(); // reset binary buffer anyway
			outputBuffer.write(out_str.getBytes(), 0, out_str.length());
			return true;
		} else {
			ScannerHandler.logger.logf("PosiTector.parseResultProbe. L=%d  return\n", dataLen);
			outputBuffer.reset();
			this.inputBuffer.reset(); // reset binary buffer anyway
			return false;
		}
	}

	PosiTectorScanner(String sdk, String deviceAddr, ScannerListener listener, int typeId) {
		super(sdk, deviceAddr, listener, typeId);
		deviceType = 40;
		startByte = 0;
		stopByte = 0;
		ScannerHandler.logger.log("PosiTector scanner object created\n");
	}

	@Override
	public void startConfig() {
		ScannerHandler.logger.log("PosiTector.startConfig\n");
		super.startConfig();
		readCharacteristic(10);
	}

	@Override
	protected void sendCommand(int commandIndex) {
		ScannerHandler.logger.logf("PosiTector.sendCommand[%d]\n", commandIndex);
		ScannerHandler.logger.logCommand(probeCommands[commandIndex]);
		onRawData(probeCommands[commandIndex]);
	}
}
