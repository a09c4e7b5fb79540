package ui;

/**
 * The app's R.array ids under the names their callers use. Add a name with one line:
 * public static final int NAME = com.norvalio.smkpro.R.array.NAME; (the resource itself goes in res/, in a file named after your area).
 */
public final class ArrayResIds {
    public static final int keyNames = com.norvalio.smkpro.R.array.keyNames;
    public static final int trigger_scan_keys = com.norvalio.smkpro.R.array.trigger_scan_keys;

    private ArrayResIds() {
    }
}
