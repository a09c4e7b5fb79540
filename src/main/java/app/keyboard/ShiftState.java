package app.keyboard;

/**
 * Every KeyboardLayout starts in OFF.
 */
public enum ShiftState {
    OFF,
    ON_ONE_CHAR,
    ON_PERMANENT;

    private static final Y6.a_2 entries = Y6.b_2.a(values());
}
