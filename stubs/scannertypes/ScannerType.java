package scannertypes;

/**
 * STAND-IN for CipherLab's scan engine types (vendor SDK, not served).
 */
public enum ScannerType {
    CL_1D_SM1,
    Moto_1D_SE955,
    Moto_1D_SE965,
    Moto_2D_4500
}
