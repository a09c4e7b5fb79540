package barcode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * STAND-IN for the LFR1102 barcode engine (vendor SDK, not served): a thread that, on scan(),
 * sends the decoded barcode to its handler as message 1001 with "data". The test end is
 * {@link #barcode}: what the engine decodes.
 */
public class BarcodeEngine extends Thread {
    /** Test end: the barcode in front of the engine (null: nothing to decode). */
    public static String barcode;
    private final Handler handler;

    public BarcodeEngine(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
    }

    public void scan() {
        if (barcode != null) {
            Message msg = Message.obtain(handler, 1001);
            Bundle data = new Bundle();
            data.putString("data", barcode);
            msg.setData(data);
            msg.sendToTarget();
        }
    }

    public void stopScan() {
    }
}
