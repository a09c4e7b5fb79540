/*
 * Three shift modes for KeyboardLayout: off, one character, or locked.
 */
package app.keyboard;

public enum ShiftState {
    OFF,
    ON_ONE_CHAR,
    ON_PERMANENT;

    private static final kotlin.enums.EnumEntries<ShiftState> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
