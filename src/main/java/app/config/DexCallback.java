package app.config;

/**
 * Marker of the SDM DEX callback (iSdmDexCallback): CallbackSender.init keeps the main callback under this
 * type when it implements it.
 */
public interface DexCallback {
}
