/*
 * Configures one device type by fixing its type code and framing bytes in the constructor; it adds
 * no configuration steps of its own.
 */
package scanner;

public class Cs3070Scanner extends BaseScanner {

	Cs3070Scanner(String device_address, String device_name, ScannerListener _listener, int _deviceType) {
		super(device_address, device_name, _listener, _deviceType);
		deviceType = 25;
		startByte = 0;
		stopByte = 13;
		
		AppContext.log.debug("CS3070 scanner object created\n");
	}

	@Override
	public void startConfig() {
		AppContext.log.debug("CS3070.startConfig\n");
		super.startConfig();
		finishConfig();
	}
}
