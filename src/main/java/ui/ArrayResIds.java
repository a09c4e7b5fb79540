package ui;

/**
 * The app's R.array ids under the names their callers use. Add a name with one line:
 * public static final int NAME = com.norvalio.smkpro.R.array.NAME; (the resource itself goes in res/, in a file named after your area).
 */
public final class ArrayResIds {
    public static final int keyNames = com.norvalio.smkpro.R.array.keyNames;
    public static final int trigger_scan_keys = com.norvalio.smkpro.R.array.trigger_scan_keys;

    public static final int antenna_post_array = com.norvalio.smkpro.R.array.antenna_post_array;
    public static final int auto_off_time = com.norvalio.smkpro.R.array.auto_off_time;
    public static final int bluesnap_type_array = com.norvalio.smkpro.R.array.bluesnap_type_array;
    public static final int data_post_formats = com.norvalio.smkpro.R.array.data_post_formats;
    public static final int decoder_format = com.norvalio.smkpro.R.array.decoder_format;
    public static final int filterTypes = com.norvalio.smkpro.R.array.filterTypes;
    public static final int itag_actions = com.norvalio.smkpro.R.array.itag_actions;
    public static final int rfid_or_barcode_array = com.norvalio.smkpro.R.array.rfid_or_barcode_array;
    public static final int rs4_credential_format_array = com.norvalio.smkpro.R.array.rs4_credential_format_array;
    public static final int separatorCollectValues = com.norvalio.smkpro.R.array.separatorCollectValues;
    public static final int triggerCommandModes = com.norvalio.smkpro.R.array.triggerCommandModes;
    public static final int unit_type = com.norvalio.smkpro.R.array.unit_type;
    private ArrayResIds() {
    }
}
