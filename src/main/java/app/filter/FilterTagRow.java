/*
 * Holds one filter entry: a tag string, an optional sound URI and an enabled flag, built either
 * directly or from a database cursor row.
 */
package app.filter;

import android.database.Cursor;

public class FilterTagRow {
    private String tag;
    private String soundUri;
    private boolean enabled;

    public FilterTagRow( String string, String sSoundUri, boolean b_filter) {
        super();
        this.tag = string;
        this.soundUri = sSoundUri;
        this.enabled = b_filter;
    }

    public static FilterTagRow fromCursor(Cursor cursor) {
        // Each column is read only when the cursor has it; a missing tag or sound_uri column
        // yields null rather than an exception.
        String sEPC = cursor.getColumnIndex("tag") >= 0 ? cursor.getString(cursor.getColumnIndex("tag")) : null;
        String sSoundUri = cursor.getColumnIndex("sound_uri") >= 0 ? cursor.getString(cursor.getColumnIndex("sound_uri")) : null;
        // Enabled is true only for the integer 1, so a missing column, 0 or any other value such
        // as 2 yields false.
        boolean b_filter = cursor.getColumnIndex("enabled") >= 0 && cursor.getInt(cursor.getColumnIndex("enabled")) == 1;

        return new FilterTagRow(sEPC, sSoundUri, b_filter);
    }
    public String getTag() {
        return tag;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public String getSoundUri() {
        return soundUri;
    }
    public void setSoundUri(String soundUri) {
        this.soundUri = soundUri;
    }
    public boolean isEnabled() {
        return enabled;
    }
    @Override
    public String toString() {
        return "FilterTagRow{" +
                "sEPC='" + tag + '\'' +
                ", sSoundUri='" + soundUri + '\'' +
                ", bFilter=" + enabled +
                '}';
    }
}
