/*
 * BleScanner subclass that only sets device type 42 and the 0x02 start and 0x0d stop bytes.
 */
package scanner;

public class Scanfob2500Scanner extends BleScanner {
	Scanfob2500Scanner(String model, String address, ScannerListener listener, int settingsIndex) {
		super(model, address, listener, settingsIndex);
		deviceType = 42;
		startByte = 0x02;
		stopByte = 0x0d;
		logger.log("Scanfob2500Scanner scanner object created\n");
	}
}
