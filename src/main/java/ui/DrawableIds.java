package ui;

/**
 * The app's R.drawable ids under the names their callers use. Add a name with one line:
 * public static final int NAME = com.norvalio.smkpro.R.drawable.NAME; (the resource itself goes in res/, in a file named after your area).
 */
public final class DrawableIds {
    public static final int ic_notification = com.norvalio.smkpro.R.drawable.ic_notification;

    private DrawableIds() {
    }
}
