/*
 * Normalizes a weight line ending in a carriage return: it finds a marker, keeps the seven
 * characters from it, converts a pound weight to kilograms, right-aligns the weight in seven
 * characters and hands the rebuilt line to the base parser. startConfig ends configuration at once
 * without sending commands.
 */
package scanner;

public class PrimescalesScanner extends BaseScanner {
	String lastValue = "";
	PrimescalesScanner(String sdk, String deviceAddr, ScannerListener listener, int typeId) {
		super(sdk, deviceAddr, listener, typeId);
		deviceType = 12;
		startByte = 0;
		stopByte = 0x0d;
		ScannerHandler.logger.log("Primescales101 scanner object created\n");
	}

	@Override
	public void startConfig() {
		ScannerHandler.logger.log("LaserchampScanner.startConfig\n");
		super.startConfig();
		finishConfig();
	}

	@Override
	protected boolean parsePacketBuffer(ByteBuffer2 inputBuffer) {
		boolean retVal = false;
		String ending = new String(new byte[]{0x0d});

		String pattern1 = (new String(new byte[]{(byte)'U', (byte)'S'}));
		String pattern2 = (new String(new byte[]{(byte)'S', (byte)'T'}));
		String pattern3 = (new String(new byte[]{(byte)'O', (byte)'L'}));

		ScannerHandler.logger.log("Primescales - parsePacket\n");

		String incomingString = new String(inputBuffer.toByteArray());
		String weight;

		// Markers are tried in the order US, ST, OL across the whole text, so a US later in the
		// buffer wins over an earlier ST.
		int startIndex = incomingString.indexOf(pattern1);
		if(startIndex == -1) {
			ScannerHandler.logger.log("Primescales - US begin not found\n");
			// other pattern
			startIndex = incomingString.indexOf(pattern2);
			if(startIndex == -1) {
				ScannerHandler.logger.log("Primescales - ST begin not found\n");
				startIndex = incomingString.indexOf(pattern3);
				if(startIndex == -1) {
					ScannerHandler.logger.log("Primescales - OL begin not found\n");
					return false;
				}
			}
		}
		int endIndex = incomingString.indexOf(ending, startIndex);

		// The carriage return must come at least seven characters after the marker, leaving room
		// for the fixed prefix.
		if (endIndex == -1 || endIndex < startIndex + 7) {
			ScannerHandler.logger.log("primescales end not found\n");
			return false;
		}
		String strFiltered = incomingString.substring(startIndex, startIndex+7);

		weight = incomingString.substring(startIndex + 7, endIndex).trim();

		// convert pounds to kilograms
		if (weight.endsWith("lb")) {
			weight = weight.replace("lb", "");
			if (!licensed) {
				ScannerHandler.logger.logf("pounds detected: %s\n", "Unlicensed SDM.");
			} else {
				ScannerHandler.logger.logf("pounds detected: %s\n", weight);
			}
			try {
				// For 12.5lb the result is 12.5 * 0.453592 = 5.67kg; if the number does not parse,
				// the weight stays as text without lb.
				float f = Float.valueOf(weight) * 0.453592f;
				weight = String.format("%.02fkg", f);
				if (!licensed) {
					ScannerHandler.logger.logf("round weight in kg: %s\n", "Unlicensed SDM.");
				} else {
					ScannerHandler.logger.logf("round weight in kg: %s\n", weight);
				}
			} catch (NumberFormatException e) {
				ScannerHandler.logger.logf("float parse exception: %s\n", e.toString());
			}
		}

		// No padding when the weight is seven characters or longer; 5.67kg, six characters, gets
		// one space.
		int charPad = 7 - weight.length();
		// pad weight with leading spaces
		for(int z=0; z<charPad;z++) {
			strFiltered += " ";
		}
		strFiltered += weight + "\r";
		// The buffer is rewritten with the rebuilt line before the base class parses it.
		inputBuffer.reset();
		inputBuffer.write(strFiltered.getBytes(), 0, strFiltered.length());
		retVal = super.parsePacketBuffer(inputBuffer);

		return retVal;
	}

}
