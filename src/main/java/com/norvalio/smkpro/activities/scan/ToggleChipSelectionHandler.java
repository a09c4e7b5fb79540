package com.norvalio.smkpro.activities.scan;

import R6.Unit;

import S6.SetsKt;

import V.MutableState;

import e7.Function1;

import f7.Lambda;

import java.util.Set;

/**
 * Handles a chip tap by index. SetsKt.f is chosen when the index is already present and SetsKt.g
 * when it is not. The result replaces the state's value through setCheckedSet, so everything
 * reading the set re-renders.
 */
final class ToggleChipSelectionHandler extends Lambda implements Function1 {
    final MutableState<Set<Integer>> checkedSet;

    ToggleChipSelectionHandler(MutableState<Set<Integer>> checkedSet) {
        this.checkedSet = checkedSet;
        super(1);
    }

    public final void toggleSelection(int index) {
        MutableState<Set<Integer>> state = checkedSet;
        ScanHistoryDialogsKt.setCheckedSet(state,
                ScanHistoryDialogsKt.getCheckedSet(state).contains(Integer.valueOf(index))
                        ? SetsKt.f(ScanHistoryDialogsKt.getCheckedSet(checkedSet), Integer.valueOf(index))
                        : SetsKt.g(ScanHistoryDialogsKt.getCheckedSet(checkedSet), Integer.valueOf(index)));
    }

    @Override
    public Object invoke(Object index) {
        toggleSelection(((Number) index).intValue());
        return Unit.a;
    }
}
