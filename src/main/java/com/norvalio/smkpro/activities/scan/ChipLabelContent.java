package com.norvalio.smkpro.activities.scan;

import N0.FontWeight;

import R6.Unit;

import T.TextKt;

import V.Composer;
import V.ComposerKt;

import e7.Function2;

import f7.Lambda;

import java.util.List;
import java.util.Set;

/**
 * Label of one column chip: the column name at index. It is drawn with one font weight when index
 * is in checked and another when it is not. It uses the list and set captured at creation, which
 * are the ones the current render passed in. index must lie within chipList.
 */
final class ChipLabelContent extends Lambda implements Function2 {
    final List<String> chipList;
    final int index;
    final Set<Integer> checked;

    ChipLabelContent(List<String> chipList, int index, Set<Integer> checked) {
        this.chipList = chipList;
        this.index = index;
        this.checked = checked;
        super(2);
    }

    public final void renderLabel(Composer composer, int i) {
        // 0xB covers bit 0 and the single slot. The value 2 means the slot is unchanged and bit 0
        // is clear, and only then is the render skipped.
        if ((i & 0xB) == 2 && composer.v()) {
            composer.C();
        } else {
            if (ComposerKt.I()) {
                ComposerKt.U(-1452199661, i, -1,
                        "com.norvalio.smkpro.activities.scan.FilterChipEachRow.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ManageScanHistoryActivity.kt:460)");
            }
            TextKt.b(
                    chipList.get(index),
                    null,
                    0L,
                    0L,
                    null,
                    checked.contains(Integer.valueOf(index)) ? FontWeight.n.c() : FontWeight.n.d(),
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    0, 0, 131038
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
