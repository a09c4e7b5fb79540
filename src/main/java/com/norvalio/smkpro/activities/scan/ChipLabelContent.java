/*
 * Draws the text label of one field chip: the string at index in chipList, bold when the shared
 * checked set contains that index and normal otherwise. It fills the label slot of the FilterChip
 * built by ChipItemContent, which passes the same list, index and set, so the label weight and the
 * chip's selected state always agree.
 */
package com.norvalio.smkpro.activities.scan;

import androidx.compose.ui.text.font.FontWeight;

import kotlin.Unit;

import forwarders.TextKtFwd;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import java.util.List;
import java.util.Set;

final class ChipLabelContent extends Lambda implements Function2 {
    final List<String> chipList;
    final int index;
    final Set<Integer> checked;

    ChipLabelContent(List<String> chipList, int index, Set<Integer> checked) {
        super(2);
        this.chipList = chipList;
        this.index = index;
        this.checked = checked;
    }

    public final void renderLabel(Composer composer, int i) {
        // Skips when the caller's flags masked with 0xB equal exactly 2 and the composer allows
        // skipping; otherwise the label is emitted.
        if ((i & 0xB) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1452199661, i, -1,
                        "com.norvalio.smkpro.activities.scan.FilterChipEachRow.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ManageScanHistoryActivity.kt:460)");
            }
            TextKtFwd.Text(
                    chipList.get(index),
                    checked.contains(Integer.valueOf(index)) ? FontWeight.Companion.getBold() : FontWeight.Companion.getNormal(),
                    composer,
                    0
            );
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        renderLabel((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }
}
