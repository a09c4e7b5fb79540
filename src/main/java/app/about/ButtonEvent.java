package app.about;

public enum ButtonEvent {
    ButtonClicked;

    // Entries list built from values()
    private static final Y6.a_2 entries = Y6.b_2.a(values());
}
