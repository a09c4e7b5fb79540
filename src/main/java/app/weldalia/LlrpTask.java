package app.weldalia;

import android.os.Handler;

import java.util.HashMap;

import app.config.SdmHandler;

public class LlrpTask {
    boolean active = false;
    String address = "";
    int state = 0;

    /**
     * Keyed by Handler, so adding the same handler again replaces its message type.
     */
    private HashMap<Handler, Integer> handlers;

    public LlrpTask(final String address) {
        handlers = new HashMap<>();
        this.address = address;
    }

    public void addHandler(Handler handler, int type) {
        handlers.put(handler, type);
    }

    /**
     * Stops the task when it is active. The result is always 0.
     */
    public int pollStatus() {
        if (active) {
            stop();
        }
        return 0;
    }

    public void stop() {
        SdmHandler.logger.print("JavaLtk: stop\n");
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

}
