package com.norvalio.smkpro.activities.scan;

import kotlin.Unit;

import kotlin.collections.SetsKt;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import java.util.Set;

/**
 * Handles a chip tap by index. SetsKt.minus is chosen when the index is already present and SetsKt.plus
 * when it is not. The result replaces the state's value through setCheckedSet, so everything
 * reading the set re-renders.
 */
final class ToggleChipSelectionHandler extends Lambda implements Function1 {
    final MutableState<Set<Integer>> checkedSet;

    ToggleChipSelectionHandler(MutableState<Set<Integer>> checkedSet) {
        super(1);
        this.checkedSet = checkedSet;
    }

    public final void toggleSelection(int index) {
        MutableState<Set<Integer>> state = checkedSet;
        ScanHistoryDialogsKt.setCheckedSet(state,
                ScanHistoryDialogsKt.getCheckedSet(state).contains(Integer.valueOf(index))
                        ? SetsKt.minus(ScanHistoryDialogsKt.getCheckedSet(checkedSet), Integer.valueOf(index))
                        : SetsKt.plus(ScanHistoryDialogsKt.getCheckedSet(checkedSet), Integer.valueOf(index)));
    }

    @Override
    public Object invoke(Object index) {
        toggleSelection(((Number) index).intValue());
        return Unit.INSTANCE;
    }
}
