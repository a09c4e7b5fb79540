package scannertypes;

/**
 * STAND-IN for CipherLab's keyboard output modes (vendor SDK, not served).
 */
public enum KeyboardOutputMode {
    None,
    InputMethod,
    KeyboardEmulation
}
