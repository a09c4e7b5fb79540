package app.config;

/**
 * Marker of an SDM host callback (iOurCallback): CallbackSender.init keeps the main callback under this
 * type when it implements it.
 */
public interface OurCallback {
}
