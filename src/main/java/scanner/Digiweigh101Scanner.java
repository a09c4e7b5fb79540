/*
 * Cleans weighing-scale output before the shared packet parser sees it. parsePacketBuffer finds a
 * fixed start marker, then a fixed trailing marker after it. It rewrites the buffer so it holds
 * only the text from the start marker up to, but not including, the trailer. It then hands that
 * buffer to the base parser. If either marker is absent, the buffer is left untouched and false is
 * returned, so more data can arrive.
 */
package scanner;

public class Digiweigh101Scanner extends BaseScanner {
	String pendingText5 = "";

	Digiweigh101Scanner(String device_address, String device_name, ScannerListener _listener, int _deviceType) {
		super(device_address, device_name, _listener, _deviceType);
		deviceType = 10;
		startByte = 0;
		stopByte = 13;

		AppContext.log.debug("Digiweigh101 scanner object created\n");
	}

	@Override
	public void startConfig() {
		AppContext.log.debug("Digiweigh101.startConfig\n");
		super.startConfig();
		finishConfig();
	}

	@Override
	protected boolean parsePacketBuffer(ByteBuffer2 buf) {
		byte junktail[] = {0x0a, 0x54, 0x41, 0x52, 0x45, 0x0d, 0x0a, 0x4e, 0x45, 0x54, 0x0d, 0x0a, 0x0a, 0x0a};
		byte begintail[] = {0x47, 0x52, 0x4f, 0x53, 0x53};

		String junk = new String(junktail);
		String begin = new String(begintail);
		String s = new String(buf.toByteArray());
		int beginTailIdx = s.indexOf(begin);
		int junkTailIdx = s.indexOf(junk, beginTailIdx);

		if (junkTailIdx == -1) {
			AppContext.log.debug("DIgiweigh - junk not found\n");
			return false;
		}
		if (beginTailIdx == -1) {
			AppContext.log.debug("DIgiweigh - begin not found\n");
			return false;
		}
		// The trailing marker is searched for from the start marker on, so it comes after it.
		s = s.substring(beginTailIdx, junkTailIdx);
		buf.reset();
		buf.write(s.getBytes(), 0, s.length());
		AppContext.log.debug("DIgiweigh - found junk, removed\n");
		return super.parsePacketBuffer(buf);
	}
}
