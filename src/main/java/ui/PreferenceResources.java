package ui;

/**
 * The app's R.xml ids (preference screens) under the names their callers use. Add a name with one line:
 * public static final int NAME = com.norvalio.smkpro.R.xml.file_name; (the file goes in res/xml/).
 */
public final class PreferenceResources {
    public static final int COMMON_SETTINGS = com.norvalio.smkpro.R.xml.common_settings_screens;
    public static final int data_filter_settings = com.norvalio.smkpro.R.xml.data_filter_settings_screens;
    public static final int fac_bit_start_and_count_bar = com.norvalio.smkpro.R.xml.fac_bit_start_and_count_bar_screens;
    public static final int itag_settings = com.norvalio.smkpro.R.xml.itag_settings_screens;
    public static final int nf4PacSettings = com.norvalio.smkpro.R.xml.nf4_pac_settings_screens;
    public static final int nf4_fac_settings = com.norvalio.smkpro.R.xml.nf4_fac_settings_screens;
    public static final int pacsBitStartAndCountBar = com.norvalio.smkpro.R.xml.pacs_bit_start_and_count_bar_screens;
    public static final int preferences = com.norvalio.smkpro.R.xml.preferences_screens;
    public static final int rs4ContactlessConfig = com.norvalio.smkpro.R.xml.rs4_contactless_config_screens;
    public static final int scanModificationSettings = com.norvalio.smkpro.R.xml.scan_modification_settings_screens;
    public static final int trigger_settings = com.norvalio.smkpro.R.xml.trigger_settings_screens;
    public static final int nf4Settings = com.norvalio.smkpro.R.xml.nf4_settings_screens;

    private PreferenceResources() {
    }
}
