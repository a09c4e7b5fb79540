/*
 * Lazily builds one shared SdmHandler on the first getInstance call; reset drops it so the next
 * call builds a fresh one.
 */
package app.config;

public class DeviceManagerHolder {
    public DeviceManagerHolder(){}
    private static SdmHandler instance = null;
    public static void reset() {
        instance = null;
    }

    public static synchronized SdmHandler getInstance(){
        if (instance == null) {
            instance = new SdmHandler();
        }
        return instance;
    }
}
