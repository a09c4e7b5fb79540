package app.config;

import android.content.Intent;

/**
 * Receives intents, labelled notifications carrying four codes and an object, and named events.
 */
public interface IntentListener {
    void onIntent(Intent intent);

    void onNotify(String label, int code, int code1, int code2, int code3, Object ref);

    void onEvent(String evt, int code);
}
