/*
 * Reader protocols; ReaderConnection runs an LlrpTask only for LLRP.
 */
package app.weldalia;

public enum ReaderProtocol {
    LLRP,
    XARRAY,
    XSPAN
}
