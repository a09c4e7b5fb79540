package scanner;

/**
 * idChamp 1153 UHF reader: the Scanfob UHF protocol under device type 18. ScannerHandler starts
 * its inventory with sendStartTrigger.
 */
public class Uhf1153Scanner extends ScanfobUhfScanner {
    Uhf1153Scanner(String deviceName, String macAddress, ScannerListener scanListener, int id) {
        super(deviceName, macAddress, scanListener, id);
        deviceType = 18;
        AppContext.log.log("Uhf1153Scanner scanner object created\n");
    }

    public boolean sendStartTrigger() {
        return sendStartTriggerUhf();
    }
}
