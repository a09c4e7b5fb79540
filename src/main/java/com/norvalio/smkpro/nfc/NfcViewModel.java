package com.norvalio.smkpro.nfc;

import V.f1_2;
import V.k0_2;

import androidx.lifecycle.O_2;

public final class NfcViewModel extends O_2 {
    private final k0_2<String> messageState;
    private final k0_2<String> dataState;
    private final k0_2<Boolean> enabledState;

    /**
     * Each state starts at an empty string or false.
     */
    public NfcViewModel() {
        this.messageState = f1_2.j("", null, 2, null);
        this.dataState = f1_2.j("", null, 2, null);
        this.enabledState = f1_2.j(Boolean.FALSE, null, 2, null);
    }
}
