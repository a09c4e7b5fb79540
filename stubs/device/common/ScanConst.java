package device.common;

/**
 * STAND-IN for the Point Mobile / Janam device.common ScanConst (vendor SDK, not served): the
 * symbology ids JanamXg200Reader walks (a few of the SDK's, by their numbers).
 */
public class ScanConst {
    public static class SymbologyID {
        public static final int NONE = 0;
        public static final int CODE39 = 13;
        public static final int EAN8 = 33;
        public static final int UPCA = 49;
        public static final int QR = 56;
        public static final int DATAMATRIX = 57;
        public static final int PDF417 = 58;
        public static final int ALL = 69;
    }
}
