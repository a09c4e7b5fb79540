/*
 * Click handler for one format chip: it writes formats[index] into the shared format state, then
 * passes the state's new value to onCheckedChange.
 */
package com.norvalio.smkpro.activities.scan;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import java.util.List;

final class FormatSelectAction extends Lambda implements Function0 {
    final List<String> formats;
    final int index;
    final Function1<String, Unit> onCheckedChange;
    final MutableState<String> formatState;

    FormatSelectAction(
            List<String> formats,
            int index,
            Function1<? super String, Unit> onCheckedChange,
            MutableState<String> formatState
    ) {
        super(0);
        this.formats = formats;
        this.index = index;
        this.onCheckedChange = (Function1<String, Unit>) onCheckedChange;
        this.formatState = formatState;
    }

    public final void selectFormat() {
        // The state is written first so the callback reads the value just chosen. Example: index 0
        // of [json, csv] stores json, then calls onCheckedChange with json.
        ScanHistoryDialogsKt.setFormat(formatState, formats.get(index));
        onCheckedChange.invoke(ScanHistoryDialogsKt.getFormat(formatState));
    }

    @Override
    public Object invoke() {
        selectFormat();
        return Unit.INSTANCE;
    }
}
