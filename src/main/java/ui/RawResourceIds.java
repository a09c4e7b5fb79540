package ui;

/**
 * The app's R.raw ids under the names their callers use. Add a name with one line:
 * public static final int NAME = com.norvalio.smkpro.R.raw.NAME; (the resource itself goes in res/, in a file named after your area).
 */
public final class RawResourceIds {
    public static final int a9uhf = com.norvalio.smkpro.R.raw.a9uhf;
    public static final int newscan = com.norvalio.smkpro.R.raw.newscan;

    private RawResourceIds() {
    }
}
