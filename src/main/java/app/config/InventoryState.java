package app.config;

/**
 * State of a running inventory (tag reading round); SdmHandler.open creates a fresh one.
 */
public class InventoryState {
}
