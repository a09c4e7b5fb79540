package scanner;

/**
 * idChamp 1128 UHF reader: the Scanfob UHF protocol under device type 17. ScannerHandler starts
 * its inventory with sendStartTrigger.
 */
public class Uhf1128Scanner extends ScanfobUhfScanner {
    Uhf1128Scanner(String deviceName, String macAddress, ScannerListener scanListener, int id) {
        super(deviceName, macAddress, scanListener, id);
        deviceType = 17;
        AppContext.log.log("Uhf1128Scanner scanner object created\n");
    }

    public boolean sendStartTrigger() {
        return sendStartTriggerUhf();
    }
}
