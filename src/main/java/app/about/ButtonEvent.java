package app.about;

public enum ButtonEvent {
    ButtonClicked;

    // Entries list built from values()
    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
