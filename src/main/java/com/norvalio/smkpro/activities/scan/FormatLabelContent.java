/*
 * Draws the text of one format chip: the string at index in formats, bold when it equals the
 * current value of formatState and normal otherwise. It fills the label slot of the FilterChip
 * that FormatItemContent builds with the same list, index and state, so the weight matches the
 * chip's selected flag. Reading formatState during render means a new selection updates the
 * weight.
 */
package com.norvalio.smkpro.activities.scan;

import androidx.compose.ui.text.font.FontWeight;

import kotlin.Unit;

import forwarders.TextKtFwd;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class FormatLabelContent extends Lambda implements Function2 {
    final List<String> formats;
    final int index;
    final MutableState<String> formatState;

    FormatLabelContent(List<String> formats, int index, MutableState<String> formatState) {
        super(2);
        this.formats = formats;
        this.index = index;
        this.formatState = formatState;
    }

    public final void renderLabel(Composer composer, int i) {
        // Skips when the caller's flags masked with 0xB equal exactly 2 and the composer allows
        // skipping; otherwise the text is emitted with the comparison below.
        if ((i & 0xB) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1692171633, i, -1,
                        "com.norvalio.smkpro.activities.scan.FilterChipFormat.<anonymous>.<anonymous>.<anonymous> (ManageScanHistoryActivity.kt:395)");
            }
            TextKtFwd.Text(
                    formats.get(index),
                    Intrinsics.areEqual(formats.get(index), ScanHistoryDialogsKt.getFormat(formatState))
                            ? FontWeight.Companion.getBold()
                            : FontWeight.Companion.getNormal(),
                    composer, 0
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
