package ui;

/**
 * The app's R.xml ids (preference screens) under the names their callers use. Add a name with one line:
 * public static final int NAME = com.norvalio.smkpro.R.xml.file_name; (the file goes in res/xml/).
 */
public final class XmlIds {
    public static final int additional_preferences = com.norvalio.smkpro.R.xml.additional_preferences_screens;

    private XmlIds() {
    }
}
