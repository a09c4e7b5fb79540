package com.norvalio.smkpro.activities.scan;

import N0.FontWeight;

import R6.Unit;

import T.TextKt;

import V.Composer;
import V.ComposerKt;
import V.MutableState;

import e7.Function2;

import f7.Intrinsics;
import f7.Lambda;

import java.util.List;

/**
 * Label of one format chip, showing formats[index]. It is drawn with one weight when that string
 * equals the current format (compared by value, not identity) and another otherwise. Reading the
 * state here makes both labels update after a tap.
 */
final class FormatLabelContent extends Lambda implements Function2 {
    final List<String> formats;
    final int index;
    final MutableState<String> formatState;

    FormatLabelContent(List<String> formats, int index, MutableState<String> formatState) {
        this.formats = formats;
        this.index = index;
        this.formatState = formatState;
        super(2);
    }

    public final void renderLabel(Composer composer, int i) {
        // 0xB covers bit 0 and the single slot. The value 2 means the slot is unchanged and bit 0
        // is clear, and only then is the render skipped.
        if ((i & 0xB) == 2 && composer.v()) {
            composer.C();
        } else {
            if (ComposerKt.I()) {
                ComposerKt.U(-1692171633, i, -1,
                        "com.norvalio.smkpro.activities.scan.FilterChipFormat.<anonymous>.<anonymous>.<anonymous> (ManageScanHistoryActivity.kt:395)");
            }
            TextKt.b(
                    formats.get(index), null, 0L, 0L, null,
                    Intrinsics.b(formats.get(index), ScanHistoryDialogsKt.getFormat(formatState))
                            ? FontWeight.n.c()
                            : FontWeight.n.d(),
                    null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, null, composer, 0, 0, 131038
            );
            if (ComposerKt.I()) {
                ComposerKt.T();
            }
        }
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        renderLabel((Composer) p1, ((Number) p2).intValue());
        return Unit.a;
    }
}
