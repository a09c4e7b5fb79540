package ui;

/**
 * The app's R.string ids under the names their callers use. Add a name with one line:
 * public static final int NAME = com.norvalio.smkpro.R.string.NAME; (the resource itself goes in res/, in a file named after your area).
 */
public final class StringIds {
    public static final int dialogTitle = com.norvalio.smkpro.R.string.dialogTitle;
    public static final int invalid_url = com.norvalio.smkpro.R.string.invalid_url;
    public static final int ndefMessageError = com.norvalio.smkpro.R.string.ndefMessageError;
    public static final int usb_device_attached = com.norvalio.smkpro.R.string.usb_device_attached;
    public static final int usb_device_detached = com.norvalio.smkpro.R.string.usb_device_detached;
    public static final int labelZm100Rfid = com.norvalio.smkpro.R.string.labelZm100Rfid;
    public static final int labelUrovoRfid = com.norvalio.smkpro.R.string.labelUrovoRfid;
    public static final int labelCodeReader = com.norvalio.smkpro.R.string.labelCodeReader;
    public static final int labelAlienAlrh450Rfid = com.norvalio.smkpro.R.string.labelAlienAlrh450Rfid;
    public static final int labelChainwayRfid = com.norvalio.smkpro.R.string.labelChainwayRfid;
    public static final int labelA9Rfid = com.norvalio.smkpro.R.string.labelA9Rfid;
    public static final int labelRfd40Rfid = com.norvalio.smkpro.R.string.labelRfd40Rfid;
    public static final int labelGeminiRfid = com.norvalio.smkpro.R.string.labelGeminiRfid;
    public static final int labelM001Rfid = com.norvalio.smkpro.R.string.labelM001Rfid;
    public static final int labelM500Rfid = com.norvalio.smkpro.R.string.labelM500Rfid;
    public static final int labelSscomRfid = com.norvalio.smkpro.R.string.labelSscomRfid;
    public static final int labelSscomRfidCardEmTag = com.norvalio.smkpro.R.string.labelSscomRfidCardEmTag;
    public static final int labelD1gRfid = com.norvalio.smkpro.R.string.labelD1gRfid;
    public static final int labelSscomRfidCardSt = com.norvalio.smkpro.R.string.labelSscomRfidCardSt;
    public static final int labelSscomRfidCardHid = com.norvalio.smkpro.R.string.labelSscomRfidCardHid;
    public static final int labelSscomRfidCardSid = com.norvalio.smkpro.R.string.labelSscomRfidCardSid;
    public static final int labelSscomRfidCardLegic = com.norvalio.smkpro.R.string.labelSscomRfidCardLegic;
    public static final int labelNfc = com.norvalio.smkpro.R.string.labelNfc;
    public static final int readerTypeLabel1 = com.norvalio.smkpro.R.string.readerTypeLabel1;
    public static final int readerTypeLabel2 = com.norvalio.smkpro.R.string.readerTypeLabel2;
    public static final int readerTypeLabel3 = com.norvalio.smkpro.R.string.readerTypeLabel3;
    public static final int readerTypeLabel4 = com.norvalio.smkpro.R.string.readerTypeLabel4;
    public static final int readerTypeLabel5 = com.norvalio.smkpro.R.string.readerTypeLabel5;
    public static final int readerTypeLabel6 = com.norvalio.smkpro.R.string.readerTypeLabel6;
    public static final int readerTypeLabel7 = com.norvalio.smkpro.R.string.readerTypeLabel7;
    public static final int readerTypeLabel8 = com.norvalio.smkpro.R.string.readerTypeLabel8;
    public static final int readerTypeLabel9 = com.norvalio.smkpro.R.string.readerTypeLabel9;
    public static final int readerTypeLabel10 = com.norvalio.smkpro.R.string.readerTypeLabel10;
    public static final int readerTypeLabel11 = com.norvalio.smkpro.R.string.readerTypeLabel11;
    public static final int readerTypeLabel12 = com.norvalio.smkpro.R.string.readerTypeLabel12;
    public static final int readerTypeLabel13 = com.norvalio.smkpro.R.string.readerTypeLabel13;
    public static final int readerTypeLabel14 = com.norvalio.smkpro.R.string.readerTypeLabel14;
    public static final int readerTypeLabel15 = com.norvalio.smkpro.R.string.readerTypeLabel15;
    public static final int readerTypeLabel16 = com.norvalio.smkpro.R.string.readerTypeLabel16;
    public static final int readerTypeLabel17 = com.norvalio.smkpro.R.string.readerTypeLabel17;
    public static final int readerTypeLabel18 = com.norvalio.smkpro.R.string.readerTypeLabel18;
    public static final int defaultEpcFormat = com.norvalio.smkpro.R.string.defaultEpcFormat;
    public static final int builtInEpcPostDefault = com.norvalio.smkpro.R.string.builtInEpcPostDefault;
    public static final int epcByteOrder = com.norvalio.smkpro.R.string.epcByteOrder;

    private StringIds() {
    }
}
