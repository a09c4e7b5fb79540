/*
 * Lists the five scan history fields that can be picked for export.
 */
package com.norvalio.smkpro.activities.scan;

public enum ScanField {
    ID, VALUE, TIMESTAMP, SCANNER_NAME, SCANNER_ADDRESS;

    private static final kotlin.enums.EnumEntries labels = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
