/*
 * Sends one-byte commands to a tag device. In startConfig, setItagCommand sends command 2 with the
 * pairing timeout setting before finishConfig runs, and debug logging is switched on afterwards.
 * Packet parsing is left to the base class.
 */
package scanner;

public class ITagScanner extends BaseScanner {

	private static final byte[][] itagCommands = {
			new byte[] {0x00},
			new byte[] {0x01},
			new byte[] {0x02},
	};

	ITagScanner(String device_address, String device_name, ScannerListener _listener, int _deviceType) {
		super(device_address, device_name, _listener, _deviceType);
		deviceType = 35;

		AppContext.log.debug("iTagScanner object created\n");
	}

	@Override
	public void startConfig(){
		AppContext.log.debug("iTagScanner.startConfig\n");
		super.startConfig();
		setItagCommand(2, settings.pairTimeout);
		finishConfig();
		settings.debugLog = true;
	}


	/**
	 * For commands 1 and 2, any non-zero timeout collapses to index 2, so only table entries 0 and
	 * 2 are sent. Other command numbers send nothing, and the method returns true in every case.
	 */
	boolean setItagCommand( int cmd, int timeout ) {
		AppContext.log.logf("iTagScanner.setITagCmd [cmd:%d, param:%d]\n", cmd, timeout);
		switch (cmd) {
			case 2:
				if (timeout != 0) {timeout = 2;}
				sendData(itagCommands[timeout], cmd);
				break;
			case 1:
				if (timeout != 0) {timeout = 2;}
				sendData(itagCommands[timeout], cmd);
				break;
			// Here timeout is used as the table index unchanged, so it must lie between 0 and 2,
			// and the data goes out tagged as command 2.
			case 3:
				sendData(itagCommands[timeout], 0x2);
				break;
		}
		return true;
	}

	@Override
	protected boolean parsePacketBuffer(ByteBuffer2 buf) {
		AppContext.log.debug("iTagScanner.parsePacket\n");
		return super.parsePacketBuffer(buf);
	}
}
