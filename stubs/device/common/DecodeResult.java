package device.common;

/**
 * STAND-IN for the Point Mobile / Janam device.common DecodeResult (vendor SDK, not served).
 */
public class DecodeResult {
    public String symName = "";
    public String decodeValue = "";

    public void recycle() {
        symName = "";
        decodeValue = "";
    }

    @Override
    public String toString() {
        return decodeValue;
    }
}
