/*
 * Save-button callback that writes the current text state into the given preferences under the key
 * "text". The text is read when the button is clicked, apply writes asynchronously, and invoke
 * returns Unit so Compose can call it as a no-argument function.
 */
package com.norvalio.smkpro.nfc;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Lambda;

final class SaveTextAction extends Lambda implements kotlin.jvm.functions.Function0 {
    final SharedPreferences preferences;
    final MutableState<String> textState;
    SaveTextAction(SharedPreferences preferences, MutableState<String> textState) {
        super(0);
        this.preferences = preferences;
        this.textState = textState;
    }


    public final void save() {
        this.preferences.edit().putString("text", ShareNdefScreenKt.getText(this.textState)).apply();
    }

    @Override
    public Object invoke() {
        this.save();
        return Unit.INSTANCE;
    }
}
