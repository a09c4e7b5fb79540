/*
 * Handles a device whose frames end in a carriage return. parsePacketBuffer finds a fixed
 * three-byte marker, reads the packet length from the byte before it, puts the payload in result
 * and outputBuffer, and keeps any later bytes in inputBuffer for the next call.
 */
package scanner;

public class Chs7Scanner extends BaseScanner {

	Chs7Scanner(String deviceName, String port,
			ScannerListener parentHandler, int scannerCount) {
		super(deviceName, port, parentHandler, scannerCount);
		deviceType = 15;
		startByte = 0;
		stopByte = 0x0D; 
		AppContext.log.print("CHS7 scanner object  created\n");
	}

	@Override
	public void startConfig() {
		AppContext.log.print("CHS7Scanner.startConfig\n");
		super.startConfig();
		finishConfig();
	}

	String pendingText3 = "";


	@Override
	protected boolean parsePacketBuffer(ByteBuffer2 buf) {
		String header = new String(new byte[] {(byte)0xf3, (byte)0x00, (byte)0x00});
		String pendingText3 = new String(buf.toByteArray());
		int headerStart = pendingText3.indexOf(header);
		if (headerStart > 0) {
			// the length byte precedes the header
			int len = buf.byteAt(headerStart - 1);
			AppContext.log.printf("CHS7 packet length: %d\n",len);
			// Lengths below 5 would make the payload array size negative, and the other two checks
			// keep the copy within the received bytes.
			if (len >= 5 && buf.size() >= len + 2
					&& headerStart - 1 + len <= pendingText3.length()) {
				byte[] msg = new byte[len - 5];
				// With the marker at index 1 and len 10, bytes 5 to 9 are copied, which is len
				// minus 5 bytes.
				pendingText3.getBytes(headerStart+4,headerStart-1+len,msg,0);
				result = new String(msg);
				outputBuffer.reset();
				outputBuffer.write(msg,0,msg.length);
				byte[] raw = buf.toByteArray();
				inputBuffer.reset();
				// The two bytes after the packet are dropped, so in that example the leftover
				// input starts at index 12.
				if (raw.length > headerStart - 1 + len +2 ) {
					int tailStart = headerStart - 1 + len +2;
					inputBuffer.write(raw, tailStart, raw.length - tailStart);
				}
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean handleResponse(ByteBuffer2 data)
	{
		boolean result = super.handleResponse(data);
		AppContext.log.print("CHS7Scanner.processCommandResponse\n");
		return result;
	}

}
