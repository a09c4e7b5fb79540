package scannertypes;

/**
 * STAND-IN for CipherLab's result codes (vendor SDK, not served).
 */
public enum ResultCode {
    S_OK,
    S_ERR
}
