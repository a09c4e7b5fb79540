package uhf;

/**
 * STAND-IN for the A9 UHF device (vendor SDK, not served).
 */
public class UhfDevice {
    private static UhfDevice instance;

    public static UhfDevice getInstance() {
        if (instance == null) {
            instance = new UhfDevice();
        }
        return instance;
    }
}
