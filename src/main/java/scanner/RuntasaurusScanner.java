/*
 * Refreshes an LED frame on a scanner with four switches. After each packet the parent class
 * accepts, it sends a 20-byte LED command built from a template and then asks for the switch
 * status again. Each switch listed in switchList lights its own three-byte slot. Three further
 * bytes carry values from a looping animation that advances once per frame. startConfig resets the
 * animation so every configuration starts from the same point.
 */
package scanner;

public class RuntasaurusScanner extends IRuntScanner {

	byte[] ledPattern = new byte[] {0x03, 0x64, 0x00, 0x00, 0x00, 0x64, 0x00, 0x00, 0x00, 0x64, 0x14, 0x00, 0x64, 0x1E, 0x64, 0x00, 0x00, 0x00, 0x00, 0x29};
	int frame = 0, yMax = 8, yStep = 1, zMax = 32, zStep = 8, aMax = 50, aStep = 10;
	int yValue = 0;
	int zValue = 0;
	int aValue = 0;

	boolean animate = true;

	RuntasaurusScanner(String model, String address, ScannerListener listener, int settingsIndex) {
		super(model, address, listener, settingsIndex);
		switchCount = 4;
		logger.log("Runtasaurus scanner object created\n");
	}

	@Override
	public void startConfig() {
		logger.log("RuntasaurusScanner.startConfig\n");
		super.startConfig();
		frame = yValue = zValue = aValue = 0;
		yStep = Math.abs(yStep);
		requestSwitchStatus();
	}

	@Override
	protected boolean parsePacketBuffer(ByteBuffer2 buffer) {
		logger.log("RuntasaurusScanner.parsePacket\n");
		boolean processed = super.parsePacketBuffer(buffer);
		if (processed == true) {
			sendLedCommand();
			requestSwitchStatus();
		}
		return processed;
	}

	/**
	 * Called once per LED frame. Frames 1-16 bounce yValue between 0 and 8 while decaying aValue
	 * by 10. Frames 17-32 bounce zValue in steps of 8 while decaying yValue. Frames 33-48 bounce
	 * aValue in steps of 10 while decaying zValue, and frame 49 resets the counter. Each phase
	 * makes the next phase's step positive so that phase starts by rising.
	 */
	protected void advanceAnimation() {
		frame++;
		if (frame <= 16) {
			yValue += yStep;
			if (yValue >= yMax || yValue < 1)
				yStep = -yStep;
			if (aValue >= Math.abs(aStep))
				aValue -= Math.abs(aStep);
			zStep = Math.abs(zStep);
		}
		if (frame > 16 && frame <= 32) {
			zValue += zStep;
			if (zValue > zMax || zValue <= 0)
				zStep = -zStep;
			if (yValue >= Math.abs(yStep))
				yValue -= Math.abs(yStep);
			aStep = Math.abs(aStep);
		}
		if (frame > 32 && frame <= 48) {
			aValue += aStep;
			if (aValue > aMax || aValue <= 0)
				aStep = -aStep;
			if (zValue >= Math.abs(zStep))
				zValue -= Math.abs(zStep);
			yStep = Math.abs(yStep);
		}
		if (frame > 48) {
			frame = 0;
		}
		logger.logf("calcJevelValue: %02X, %02X, %02X\n", yValue, zValue, aValue);
	}

	protected byte[] buildLedCommand() {
		// Cloned so the template keeps its defaults for the next frame.
		byte[] buffer = ledPattern.clone();
		if (switchList.contains("1")) {
			buffer[1] = 30;
			buffer[2] = 100;
			buffer[3] = 0;
		}
		if (switchList.contains("2")) {
			buffer[4] = 30;
			buffer[5] = 100;
			buffer[6] = 0;
		}
		if (switchList.contains("3")) {
			buffer[7] =  30;
			buffer[8] =  100;
			buffer[9] = 0;
		}
		if (switchList.contains("4")) {
			buffer[10] = 30;
			buffer[11] = 100;
			buffer[12] = 0;
		}
		if (animate)
			advanceAnimation();
		buffer[13] = (byte) yValue;
		buffer[14] = (byte) zValue;
		buffer[15] = (byte) aValue;
		{
			// The checksum fills the last byte and is computed only after every other byte is set.
			byte crcCommand = checksum(buffer);
			buffer[19] = crcCommand;
			logger.logf("CRC for set leds command: %02X\n", crcCommand);
		}
		return buffer;
	}

	protected void sendLedCommand() {
		byte[] buffer =  buildLedCommand();
		onRawData(buffer);
	}

}
