package ui;

/**
 * The app's R.menu ids under the names their callers use. Add a name with one line:
 * public static final int NAME = com.norvalio.smkpro.R.menu.file_name; (the menu goes in res/menu/).
 */
public final class MenuIds {
    public static final int MAIN_MENU = com.norvalio.smkpro.R.menu.main_menu_screens;
    public static final int device_context = com.norvalio.smkpro.R.menu.device_context_screens;
    public static final int device_list = com.norvalio.smkpro.R.menu.device_list_screens;
    public static final int deviceSettings = com.norvalio.smkpro.R.menu.device_settings_screens;
    public static final int rs4ContactlessConfig = com.norvalio.smkpro.R.menu.rs4_contactless_config_screens;

    private MenuIds() {
    }
}
