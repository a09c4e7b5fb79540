package app.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

@SuppressLint("NewApi")
public class TrimbleManager {
    private final static int[] br = {9600, 57600, 115200, 230400, 38400, 28800, 19200, 14400, 2400, 1200}; // baud rates

    public final static String[] KNOWN_DEVICE_IDS = {"idChamp EM-RS3", "idChamp EM-RS4", "idChamp EM-NF2", "idChamp EM-NF3", "idChamp NF4"};

    Context context;
    Handler handler;
    private final Lock2 lock = new Lock2();
    SdmHandler uartManager = null;
    SerialDeviceManager trimbleHelper = null;

    TrimbleManager(Context context) {
        this.context = context;
    }

    boolean busy = false;
    boolean initialized = false;

    public void release() {
    }

    /**
     * Creates the Handler on the calling thread, which must have a Looper. Call this before
     * isTrimbleDevice.
     */
    public void init() {
        initialized = true;
        handler = new Handler();
        SdmHandler.logger.logLine("TrimbleEM.UartManager.acquireInstance\n");
        uartManager = DeviceManagerHolder.getInstance();
        trimbleHelper = SerialDeviceManager.getInstance();
    }

    /**
     * Returns false until init() has run. usbId must match one of four fixed strings exactly,
     * including case and the newline separator. A null usbId throws.
     */
    public boolean isTrimbleDevice(String usbId) {
        if (!initialized) {
            SdmHandler.logger.logLine("isTrimbleDevice. Not Inited. return\n");
            return false;
        }
        boolean ret = (usbId.equals("PID:0x6FA0\nVID:0x403") || usbId.equals("PID:0x6FA1\nVID:0x403")
                || usbId.equals("PID:0x428\nVID:0x9D8") || usbId.equals("PID:0x6FA3\nVID:0x403"));
        if (SdmHandler.logger != null) {
            SdmHandler.logger.log("isTrimbleDevice[%s].ret:%B\n", usbId, ret);
        }
        return ret;
    }

    public boolean connect(Handler mainHandler, String usbId, String devName, String btAddr) {
        return false;
    }

    public void sendBytes(String usbId, byte[] data) {
    }

    private class Lock2 {
    }
}
