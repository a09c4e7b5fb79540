/*
 * Holds a flat set of public scanner options with fixed defaults and a field-by-field copy. The
 * no-argument constructor fills every field and takes several string defaults from ScanOptions
 * arrays. The copy constructor, which clone uses, copies each field from another instance. A new
 * field has to be added to both constructors, or copies will carry its initializer or Java default
 * instead of the source value.
 */
package scanner;

public class ScannerSettings {
	public String tag;
	public boolean echo;
	public boolean flowControl;
	public boolean parity;
	public String name;
	public boolean hidden;
	public boolean autoConnect;
	public int txPower;
	public boolean pairable;
	public int connectTimeout;
	public int scanMode;
	public int retries;
	public int maxLength;
	public String firmware;
	public String mode;
	public String role;
	public String serviceUuid;
	public String security;
	public String bondMode;
	public String deviceName;
	public String dataMode;
	public String baseMode;
	public String uartMode;
	public String pinMode;
	public String passKey;
	public int delay;
	public int dataBits;
	public int baudRate;
	public boolean wakeOnRtc;
	public boolean sleepEnabled;
	public boolean resetOnIdle;
	public boolean debugLog;
	public int sniffLevel;
	public int sniffInterval;
	public boolean advertising;
	public int pairTimeout;
	public String ledMode;
	public int rxBuffer;
	public int txBuffer;
	public int powerLevel;
	public int maxPeers;
	public int channel;
	public int stopBits;
	public boolean autoReset;
	public boolean useCrc;
	public int flags;
	/**
	 * The initializer true is overwritten by both constructors: the no-argument one sets false and
	 * the copy takes the source value.
	 */
	public boolean enabled = true;
	public boolean pulseEnabled;
	public boolean verbose;
	public int responseTimeout;
	
	/**
	 * Shallow copy: the String fields are shared but immutable, so changing a field in the copy
	 * leaves old untouched. A null old throws NullPointerException at the first read.
	 */
	public ScannerSettings(ScannerSettings old) {
		echo = old.echo;
		flowControl = old.flowControl;
		parity = old.parity;
		name = old.name;
		hidden = old.hidden;
		autoConnect = old.autoConnect;
		txPower = old.txPower;
		pairable = old.pairable;
		connectTimeout = old.connectTimeout;
		scanMode = old.scanMode;
		retries = old.retries;
		maxLength = old.maxLength;
		firmware = old.firmware;
		mode = old.mode;
		role = old.role;
		serviceUuid = old.serviceUuid;
		security = old.security;
		bondMode = old.bondMode;
		deviceName = old.deviceName;
		dataMode = old.dataMode;
		baseMode = old.baseMode;
		uartMode = old.uartMode;
		pinMode = old.pinMode;
		passKey = old.passKey;
		delay = old.delay;
		dataBits = old.dataBits;
		baudRate = old.baudRate;
		wakeOnRtc = old.wakeOnRtc;
		sleepEnabled = old.sleepEnabled;
		resetOnIdle = old.resetOnIdle;
		debugLog = old.debugLog;
		sniffLevel = old.sniffLevel;
		sniffInterval = old.sniffInterval;
		advertising = old.advertising;
		pairTimeout = old.pairTimeout;
		ledMode = old.ledMode;
		rxBuffer = old.rxBuffer;
		txBuffer = old.txBuffer;
		powerLevel = old.powerLevel;
		maxPeers = old.maxPeers;
		channel = old.channel;
		stopBits = old.stopBits;
		autoReset = old.autoReset;
		useCrc = old.useCrc;
		tag = old.tag;
		flags = old.flags;
		enabled = old.enabled;
		pulseEnabled = old.pulseEnabled;
		verbose = old.verbose;
		responseTimeout = old.responseTimeout;
	}
	
	public ScannerSettings() {
		echo = true;
		flowControl = false;
		parity = true;
		name = "";
		hidden = false;
		autoConnect = false;
		txPower = 0x80;
		pairable = true;
		connectTimeout = 4;
		scanMode = 4;
		retries = 0;
		maxLength = 30;
		// These indices must exist in the ScanOptions arrays, or construction throws
		// ArrayIndexOutOfBoundsException. mode uses outputFormats[1], while role, serviceUuid,
		// bondMode and deviceName use outputFormats[0].
		firmware = ScanOptions.protocols[0];
		mode = ScanOptions.outputFormats[1];
		role = ScanOptions.outputFormats[0];
		serviceUuid = ScanOptions.outputFormats[0];
		security = ScanOptions.byteOrders[0];
		bondMode = ScanOptions.outputFormats[0];
		deviceName = ScanOptions.outputFormats[0];
		dataMode = ScanOptions.outputFormatsNdef[0];
		baseMode = ScanOptions.dataFormats[0];
		uartMode = ScanOptions.memorySizes[2];
		pinMode = ScanOptions.memoryBanks[0];
		passKey = ScanOptions.separators[0];
		delay = 0;
		dataBits = 13;
		baudRate = 9600;
		wakeOnRtc = false;
		sleepEnabled = false;
		resetOnIdle = false;
		debugLog = false;
		sniffLevel = 0;
		sniffInterval = 0;
		advertising = false;
		pairTimeout = 300;
		ledMode = ScanOptions.cardTypes[0];
		rxBuffer = 0;
		txBuffer = 0;
		powerLevel = 0;
		maxPeers = 0;
		channel = -1;
		stopBits = 0;
		autoReset = false;
		useCrc = false;
		tag = "";
		flags = 0;
		enabled = false;
		pulseEnabled = false;
		verbose = false;
		responseTimeout = 500;
	}
	
	@Override
	public ScannerSettings clone() {
		return new ScannerSettings(this);
	}
}
