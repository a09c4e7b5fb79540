package uhf;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the LFR1102 UHF engine (vendor SDK, not served): only the members
 * Lfr1102PistolReader calls. The test end is {@link #tagsInField}: the EPCs a read returns.
 */
public class UhfEngine {
    private static UhfEngine instance;
    /** Test end: EPCs in the field; each read returns them. */
    public static final List<String> tagsInField = new ArrayList<>();
    public short outputPower;

    public static UhfEngine getInstance() throws ClassNotFoundException {
        if (instance == null) {
            instance = new UhfEngine();
        }
        return instance;
    }

    public List<String> readTags() {
        synchronized (tagsInField) {
            return new ArrayList<>(tagsInField);
        }
    }

    public boolean setOutputPower(short power) {
        outputPower = power;
        return true;
    }

    public void close() {
    }
}
