package uhf;

import java.util.ArrayList;
import java.util.List;

import com.uhf.api.cls.Reader;

/**
 * STAND-IN for the SG8108 UHF reader (vendor SDK, not served): only the members Sg8108Reader
 * calls. The test end is {@link #tagsInField}: the tags an inventory finds.
 */
public class UhfReader {
    private static UhfReader instance;
    /** Test end: tags in the field; each inventory returns them. */
    public static final List<Reader.TAGINFO> tagsInField = new ArrayList<>();
    private int readPower;
    private int writePower;

    public static UhfReader getInstance() {
        if (instance == null) {
            instance = new UhfReader();
        }
        return instance;
    }

    public int getPower() {
        return readPower;
    }

    public Reader.READER_ERR setPower(int readPower, int writePower) {
        this.readPower = readPower;
        this.writePower = writePower;
        return Reader.READER_ERR.MT_OK_ERR;
    }

    public Reader.Region_Conf getRegion() {
        return Reader.Region_Conf.RG_NA;
    }

    public List<Reader.TAGINFO> tagInventoryByTimer(short timeout) {
        synchronized (tagsInField) {
            return new ArrayList<>(tagsInField);
        }
    }

    public List<Reader.TAGINFO> getAsyncTags() {
        return tagInventoryByTimer((short) 0);
    }

    public void stopTagInventory() {
    }

    public boolean cancelInventoryFilter() {
        return true;
    }

    public Reader.READER_ERR setFastMode() {
        return Reader.READER_ERR.MT_OK_ERR;
    }

    public Reader.READER_ERR cancelFastMode() {
        return Reader.READER_ERR.MT_OK_ERR;
    }

    public Reader.READER_ERR asyncStartReading() {
        return Reader.READER_ERR.MT_OK_ERR;
    }

    public Reader.READER_ERR asyncStopReading() {
        return Reader.READER_ERR.MT_OK_ERR;
    }

    public void close() {
    }
}
