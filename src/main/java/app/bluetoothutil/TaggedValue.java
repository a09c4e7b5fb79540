package app.bluetoothutil;

/**
 * Holds a code, value and label. The index starts at 0 and is not set by the constructor.
 */
public class TaggedValue {
    String label;
    int code;
    String value;
    int index = 0;

    public TaggedValue(int code, String value, String label)
    {
        this.label = label;
        this.code = code;
        this.value = value;
    }
}
