package ui;

/**
 * The screen a LlrpLocationSurfaceView draws for (set with setInterface); it declares no calls.
 */
public interface LocationCallback {
}
