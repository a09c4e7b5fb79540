/*
 * Holds a theme resource id as a constant that is set when the class loads.
 */
package com.norvalio.smkpro.nfc;

public final class ThemeIdHolder {
    // Resource id
    public static final int themeId;

    static {
        themeId = 2131886082;
    }
}
