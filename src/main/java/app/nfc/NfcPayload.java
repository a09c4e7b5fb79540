/*
 * Holds a text value with an enabled flag, a fixed tag of 3 and a counter; toString returns the
 * text.
 */
package app.nfc;

public class NfcPayload {

    public boolean enabled;
    public String text;
    public final int tag = 3;
    public int count = 0;

    public NfcPayload(String value, boolean enabled) {
        this.text = value;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
