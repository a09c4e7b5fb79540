package com.norvalio.smkpro.nfc;

import R6.w_2;

import V.k0_2;

import android.content.SharedPreferences;

import f7.p_2;

final class SaveTextAction extends p_2 implements e7.a_2 {
    final SharedPreferences preferences;
    final k0_2<String> textState;
    SaveTextAction(SharedPreferences preferences, k0_2<String> textState) {
        super(0);
        this.preferences = preferences;
        this.textState = textState;
    }


    /**
     * Key "text" must match the one ShareNdefScreen reads. apply() updates memory at once and
     * writes to disk in the background without reporting failure.
     */
    public final void invoke() {
        this.preferences.edit().putString("text", ShareNdefScreenKt.getText(this.textState)).apply();
    }

    @Override
    public Object d() {
        this.invoke();
        return w_2.a;
    }
}
