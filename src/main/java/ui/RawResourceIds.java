package ui;

/**
 * The app's R.raw ids under the names their callers use. Add a name with one line:
 * public static final int NAME = com.norvalio.smkpro.R.raw.NAME; (the resource itself goes in res/, in a file named after your area).
 */
public final class RawResourceIds {
    public static final int a9uhf = com.norvalio.smkpro.R.raw.a9uhf;
    public static final int newscan = com.norvalio.smkpro.R.raw.newscan;
    public static final int UHF_SOUND = com.norvalio.smkpro.R.raw.a9uhf;
    public static final int BARCODE_SOUND = com.norvalio.smkpro.R.raw.newscan;
    public static final int defaultProfile = com.norvalio.smkpro.R.raw.nf4_fac_profile;
    public static final int defaultCredentialProfile = com.norvalio.smkpro.R.raw.nf4_cred_profile;
    public static final int defaultPacsProfile = com.norvalio.smkpro.R.raw.nf4_pacs_profile;

    private RawResourceIds() {
    }
}
