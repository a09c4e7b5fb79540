/*
 * Sets device type 27 and the 0x02 start and 0x0d stop bytes on a ScanfobScanner subclass, whose
 * startConfig it runs unchanged apart from logging.
 */
package scanner;

public class Scanfob2002iScanner extends ScanfobScanner {
	Scanfob2002iScanner(String model, String address, ScannerListener listener, int settingsIndex) {
		super(model, address, listener, settingsIndex);
		deviceType=27;
		startByte = 0x02;
		stopByte = 0x0d;
		logger.log("Scanfob2002i scanner object created\n");
	}

	@Override
	public void startConfig() {
		logger.log("Scanfob2002iScanner.startConfig\n");
		super.startConfig();
	}
}
