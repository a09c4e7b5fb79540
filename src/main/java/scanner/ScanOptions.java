/*
 * Holds fixed lists of option labels as public static string arrays. Other code refers to them by
 * position or by exact text: DistoLeicaScanner compares a setting with the second and third
 * lengthUnits entries, and its rounding matches the "1/2" and "1/8" texts. Reordering or renaming
 * an entry therefore changes what such settings select.
 */
package scanner;

public class ScanOptions {
    public static final String[] dataFormats =
            {
                    "HEX",
                    "ASCII",
                    "DEC",
                    "HEX-BINARY"
            };

    /**
     * The first four entries match the first four of outputFormatsNdef. The two lists differ from
     * index 4 on.
     */
    public static final String[] outputFormats =
            {
                    "OFF",
                    "HEX",
                    "ASCII",
                    "DEC",
                    "DEC BYTEWISE",
                    "Gen-Probe1",
                    "RFID Journal 2013",
                    "PAC DEC",
                    "NDEF Direct"
            };

    public static final String[] byteOrders = {
            "Scanfob® NFC format",
            "Little-endian format"
    };

    /**
     * Index 4 holds "NDEF" where outputFormats has "DEC BYTEWISE", and this list ends after seven
     * entries.
     */
    public static final String[] outputFormatsNdef = {
            "OFF",
            "HEX",
            "ASCII",
            "DEC",
            "NDEF",
            "Gen-Probe1",
            "RFID Journal 2013"
    };

    /**
     * Holds 22 entries, the same count as deviceCodes, and is listed in the same order, so an
     * addition belongs at the same position in both arrays.
     */
    public static final String[] deviceNames =
            {
                    "Scanfob® NFC-BB2-LE",
                    "Scanfob® Ultra-BB2-LE",
                    "Scanfob® Ultra-RE40e",
                    "idChamp® RS3-LE",
                    "BlueSnap caBLE DB9",
                    "Scanfob® 2006-LE",
                    "idChamp® EUA",
                    "idChamp® RS4-LE",
                    "idChamp® 1862",
                    "Leica DISTO",
                    "BlueSnap GPS",
                    "idChamp® NF2",
                    "idChamp® DX1",
                    "idChamp® Ultra-RSA",
                    "BlueSnap BLE RTS",
                    "iTag",
                    "idChamp® EUB4",
                    "idChamp® NF4",
                    "EziWeight Scales",
                    "SDS",
                    "WiEx",
                    "Scanfob® PX-20"
            };
    /**
     * Each code sits at the same index as its display name in deviceNames.
     */
    public static final String[] deviceCodes =
            {
                    "SNF",
                    "SUH",
                    "SU2",
                    "RS3",
                    "DB9",
                    "Scanfob",
                    "EUA",
                    "RS4",
                    "idChamp-1862",
                    "DISTO",
                    "GPS",
                    "NF2",
                    "DX1",
                    "RSA",
                    "RTS",
                    "ITAG",
                    "EUB4",
                    "NF4",
                    "S3",
                    "bLED",
                    "WiEx",
                    "PX20"
            };

    public static final String[] memoryBanks =
            {
                    "EPC",
                    "TID"
            };

    public static final String[] separators =
            {
                    "OFF",
                    "space",
                    "comma",
                    "dot"
            };

    /**
     * This is separators with one extra fifth entry, so indexes 0 to 3 mean the same in both
     * arrays.
     */
    public static final String[] separatorsWithPost =
            {
                    "OFF",
                    "space",
                    "comma",
                    "dot",
                    "separate post"
            };

    /**
     * Sizes are labels, not numbers, and use a K suffix from index 5 on.
     */
    public static final String[] memorySizes =
            {
                    "64",
                    "112",
                    "128",
                    "256",
                    "512",
                    "1K",
                    "2K",
                    "4K",
                    "8K"
            };

    public static final String[] cardTypes =
            {
                    "CSN",
                    "Corporate 1000 - 35-bit Card Number",
                    "Corporate 1000 - 48-bit Card Number",
                    "H10301 26-bit",
                    "HID 37-bit",
                    "HID 40-bit",
                    "HID iClass CSN",
                    "HID 37-bit/40-bit/iClass CSN"
            };

    public static final String[] protocols =
            {
                    "ISO 15693",
                    "ISO 14443-A"
            };

    public static final String[] isoStandards =
            {
                    "ISO14443A",
                    "ISO14443B",
                    "ISO15693",
                    " I.CODE 1"
            };

    /**
     * Index 0 is a placeholder label for an unknown type.
     */
    public static final String[] mifareTypes =
            {
                    "Undefined",
                    "Mifare Classic",
                    "Mifare Ultralight"
            };

    /**
     * Index 0 is the fallback: DistoLeicaScanner treats any value other than indexes 1 and 2 as
     * meters.
     */
    public static final String[] lengthUnits = {
            "Meters",
            "Feet",
            "Inch"
    };

    /**
     * "1/4" at index 1 is also what rounding uses for any unmatched text.
     */
    public static final String[] fractions = {
            "1/2",
            "1/4",
            "1/8"
    };

    public static final String[] tagTypes = {
            "EM4100",
            "T55xx",
            "FDX-B/HDX",
            "TIRIS 64 bit / Multi-page",
            "EM4205/EM4305"
    };

    /**
     * Both entries also appear in tagTypes, at indexes 2 and 3.
     */
    public static final String[] tagTypesSubset = {
            "FDX-B/HDX",
            "TIRIS 64 bit / Multi-page"
    };

}
