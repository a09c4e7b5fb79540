/*
 * View model holding three Compose snapshot states: two strings that start empty and a boolean
 * that starts false. Under structural equality, writing a value equal to the current one does not
 * count as a change.
 */
package com.norvalio.smkpro.nfc;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import androidx.lifecycle.ViewModel;

public final class NfcViewModel extends ViewModel {
    private final MutableState<String> messageState;
    private final MutableState<String> dataState;
    private final MutableState<Boolean> enabledState;

    public NfcViewModel() {
        this.messageState = SnapshotStateKt.mutableStateOf("", SnapshotStateKt.structuralEqualityPolicy());
        this.dataState = SnapshotStateKt.mutableStateOf("", SnapshotStateKt.structuralEqualityPolicy());
        this.enabledState = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
    }
}
