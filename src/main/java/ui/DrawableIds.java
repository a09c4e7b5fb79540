package ui;

/**
 * The app's R.drawable ids under the names their callers use. Add a name with one line:
 * public static final int NAME = com.norvalio.smkpro.R.drawable.NAME; (the resource itself goes in res/, in a file named after your area).
 */
public final class DrawableIds {
    public static final int ic_notification = com.norvalio.smkpro.R.drawable.ic_notification;
    public static final int APP_ICON = com.norvalio.smkpro.R.drawable.ic_notification;
    public static final int READER_ICON = com.norvalio.smkpro.R.drawable.ic_reader_screens;
    public static final int backArrow = com.norvalio.smkpro.R.drawable.ic_symbol_arrow_back_32;
    public static final int back_arrow = com.norvalio.smkpro.R.drawable.ic_symbol_arrow_back_32;
    public static final int filter_disabled = com.norvalio.smkpro.R.drawable.ic_filter_off_screens;
    public static final int filter_enabled = com.norvalio.smkpro.R.drawable.ic_filter_on_screens;
    public static final int filter_remove = com.norvalio.smkpro.R.drawable.ic_filter_remove_screens;
    public static final int homeAsUpIcon = com.norvalio.smkpro.R.drawable.ic_symbol_arrow_back_32;
    public static final int homeAsUpIndicator = com.norvalio.smkpro.R.drawable.ic_symbol_arrow_back_32;
    public static final int homeIndicator = com.norvalio.smkpro.R.drawable.ic_symbol_arrow_back_32;
    public static final int home_indicator = com.norvalio.smkpro.R.drawable.ic_symbol_arrow_back_32;
    public static final int ic_back = com.norvalio.smkpro.R.drawable.ic_symbol_arrow_back_32;
    public static final int ic_filter_off = com.norvalio.smkpro.R.drawable.ic_filter_off_screens;
    public static final int ic_filter_on = com.norvalio.smkpro.R.drawable.ic_filter_on_screens;
    public static final int toggleOffIcon = com.norvalio.smkpro.R.drawable.ic_toggle_off_screens;
    public static final int toggleOnIcon = com.norvalio.smkpro.R.drawable.ic_toggle_on_screens;
    public static final int toolbarIcon = com.norvalio.smkpro.R.drawable.ic_symbol_arrow_back_32;

    private DrawableIds() {
    }
}
