package app.config;

/**
 * Callbacks of the device manager engine towards an embedding app; SdmHandler.open installs the empty
 * NoOpListener.
 */
public interface SdmCallbacks {
}
