package scannersettings;

import scannertypes.KeyboardOutputMode;

/**
 * STAND-IN for CipherLab's output settings (vendor SDK, not served).
 */
public class OutputSettings {
    public KeyboardOutputMode enableKeyboardEmulation = KeyboardOutputMode.InputMethod;
}
