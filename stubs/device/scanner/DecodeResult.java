package device.scanner;

/**
 * STAND-IN for the Janam XG3 device.scanner DecodeResult (vendor SDK, not served).
 */
public class DecodeResult {
    public String decodeValue = "";

    public void recycle() {
        decodeValue = "";
    }

    @Override
    public String toString() {
        return decodeValue;
    }
}
