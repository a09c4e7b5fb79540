package barcode;

/**
 * STAND-IN for the Seuic barcode ScanCallback (vendor SDK, not served).
 */
public interface ScanCallback {
}
