/*
 * Confirm-button handler of the export dialog. At click time it reads the checked chip indexes and
 * maps each one to its label in the chip list. It turns those labels into fields with
 * ScanFieldParser.parseFields and calls onExport with the current format and the fields. With
 * nothing checked it shows a toast instead. It holds the MutableState objects rather than their
 * values, so a handler built during an earlier render still sees the latest selection.
 */
package com.norvalio.smkpro.activities.scan;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import androidx.compose.runtime.MutableState;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import extensions.ToastUtils;

import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class ExportAction extends Lambda implements Function0 {
    final MutableState<String> formatState;
    final Function2<String, List<? extends ScanField>, Unit> onExport;
    final Context context;
    final MutableState<Set<Integer>> checkedSet;
    final MutableState<List<String>> chipList;

    ExportAction(
            MutableState<String> formatState,
            Function2<? super String, ? super List<? extends ScanField>, Unit> onExport,
            Context context,
            MutableState<Set<Integer>> checkedSet,
            MutableState<List<String>> chipList
    ) {
        super(0);
        this.formatState = formatState;
        this.onExport = (Function2<String, List<? extends ScanField>, Unit>) (Function2) onExport;
        this.context = context;
        this.checkedSet = checkedSet;
        this.chipList = chipList;
    }

    public final void exportSelected() {
        if (!ScanHistoryDialogsKt.getCheckedSet(checkedSet).isEmpty()) {
            Iterable values = (Iterable) ScanHistoryDialogsKt.getCheckedSet(checkedSet);
            MutableState<List<String>> chipState = chipList;

            // Example: with the dialog's starting state (checked {1}; chips ID, VALUE, TIMESTAMP,
            // SCANNER_ADDRESS, SCANNER_NAME) the list becomes [VALUE]. Labels follow the set's
            // iteration order, not chip order.
            ArrayList<String> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(values, 10));
            for (Number number : (Iterable<Number>) values) {
                int element = number.intValue();
                list.add((String) ScanHistoryDialogsKt.getChipList(chipState).get(element));
            }
            String valueStr = formatState.getValue();
            onExport.invoke(valueStr, ScanFieldParser.parseFields(list));
        } else {
            ToastUtils.showToast(context, 2131952685);
        }
    }

    @Override
    public Object invoke() {
        exportSelected();
        return Unit.INSTANCE;
    }
}
