package logging;

/**
 * Receives every line a {@link Logger} writes, as UTF-8 bytes (SdmManager forwards them to the app log).
 */
public interface LogCallback {
    void onBytesReceived(byte[] bytes);
}
