package com.norvalio.smkpro.nfc;

public final class DialogThemeHolder {
    // Resource id of the theme used for the NFC dialogs
    public static final int dialogTheme;

    static {
        // Used by both dialogs in NfcForegroundHelper; must match the built resource table.
        dialogTheme = 2132018223;
    }
}
