package gatt;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Readable names of the GATT services and characteristics the readers use, for log lines.
 */
public class CharacteristicUtil {
    private static final Map<String, String> names = new HashMap<>();

    static {
        names.put("175f8f23-a570-49bd-9627-815a6a27de2a", "TruConnect service");
        names.put("20b9794f-da1a-4d14-8014-a0fb9cefb2f7", "TruConnect mode");
        names.put("1cce1ea8-bd34-4813-a00a-c76e028fadcb", "TruConnect peripheral RX");
        names.put("cacc07ff-ffff-4c48-8fae-a9ef71b75e26", "TruConnect peripheral TX");
        names.put("0000180f-0000-1000-8000-00805f9b34fb", "Battery service");
        names.put("00002a19-0000-1000-8000-00805f9b34fb", "Battery level");
        names.put("46409be5-6967-4557-8e70-784e1e55263b", "Opticon OPN2006 service");
        names.put("708346f9-2a8f-4df6-aba8-b94625aede49", "Opticon OPN2006 write");
        names.put("720330f4-1db7-4fd7-ae5a-87e5bd942880", "Opticon OPN2006 read");
        names.put("3a1bc6e0-fb06-11e1-b9c2-0002a5d5c51b", "1862 UHF service");
        names.put("cc330a40-fb09-11e1-a84d-0002a5d5c51b", "1862 UHF data");
        names.put("3ab10100-f831-4395-b29d-570977d5bf94", "Disto service");
        names.put("90f17e8c-01ea-4cb1-9822-c0282a797b2f", "Serial-IO service");
        names.put("00001802-0000-1000-8000-00805f9b34fb", "Immediate alert service");
        names.put("00001803-0000-1000-8000-00805f9b34fb", "Link loss service");
        names.put("00002a06-0000-1000-8000-00805f9b34fb", "Alert level");
        names.put("5a44c004-4112-4274-880e-cd9b3daedf8e", "TWN4 service");
        names.put("0000181d-0000-1000-8000-00805f9b34fb", "Weight scale service");
        names.put("00002a9d-0000-1000-8000-00805f9b34fb", "Weight measurement");
        names.put("6e400001-b5a3-f393-e0a9-e50e24dcca9e", "Nordic UART service");
        names.put("6e400002-b5a3-f393-e0a9-e50e24dcca9e", "Nordic UART RX");
        names.put("6e400003-b5a3-f393-e0a9-e50e24dcca9e", "Nordic UART TX");
        names.put("0000ffe0-0000-1000-8000-00805f9b34fb", "HM-10 service");
        names.put("0000ffe1-0000-1000-8000-00805f9b34fb", "HM-10 data");
        names.put("5347aac0-fb94-11e2-a8e4-f23c91aec05e", "Probe service");
        names.put("3cc30001-cb91-4947-bd12-80d2f0535a30", "BB2e Nordic service");
        names.put("d7080001-052c-46c4-9978-c0977bebf328", "Ultra BB2 Nordic service");
        names.put("c1ff0001-c47e-424d-9495-fb504404b8f5", "Ultra RE40 service");
    }

    /**
     * The readable name of uuid, or defaultName when it is not a known one.
     */
    public static String getName(String uuid, String defaultName) {
        String name = uuid == null ? null : names.get(uuid.toLowerCase(Locale.US));
        return name != null ? name : defaultName;
    }

    public static String describe(String uuid, String defaultName) {
        return getName(uuid, defaultName);
    }

    public static String describeUuid(String uuid, String defaultName) {
        return getName(uuid, defaultName);
    }
}
