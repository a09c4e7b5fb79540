package keyservice;

/**
 * STAND-IN for the Seuic key service callback (vendor SDK, not served).
 */
public interface IKeyEventCallback {
}
