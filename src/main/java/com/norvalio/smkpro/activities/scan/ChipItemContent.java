package com.norvalio.smkpro.activities.scan;

import D.LazyItemScope;

import I.RoundedCornerShape;
import I.RoundedCornerShapeKt;

import R6.Unit;

import T.ChipKt;
import T.FilterChipDefaults;
import T.SelectableChipColors;

import U0.Dp;

import V.Composer;
import V.ComposerKt;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Modifier;

import d0.ComposableLambdaKt;

import e7.Function0;
import e7.Function1;
import e7.Function2;
import e7.Function4;

import f7.Intrinsics;
import f7.Lambda;

import java.util.List;
import java.util.Set;

/**
 * Renders one column chip inside the lazy list. The checked set, colour, click callback and column
 * list are captured when FilterChipEachRow renders, and index is the item's position. Selection,
 * the leading icon and the label weight all come from the same checked.contains(index) test, so
 * they always agree.
 */
final class ChipItemContent extends Lambda implements Function4 {
    final Set<Integer> checked;
    final long color;
    final Function1<Integer, Unit> onClick;
    final List<String> chipList;

    ChipItemContent(
            Set<Integer> checked,
            long color,
            Function1<? super Integer, Unit> onClick,
            List<String> chipList
    ) {
        this.checked = checked;
        this.color = color;
        this.onClick = (Function1<Integer, Unit>) onClick;
        this.chipList = chipList;
        super(4);
    }

    public final void renderChipItem(
            LazyItemScope items,
            int index,
            Composer composer,
            int i1
    ) {
        Intrinsics.g(items, "$this$items");
        // The index slot occupies bits 0x70. If the caller left it at zero, it is filled in here:
        // 32 means changed and 16 means unchanged.
        if ((i1 & 0x70) == 0) {
            i1 |= composer.j(index) ? 32 : 16;
        }
        // The render is skipped only when the masked bits equal 0x90. That requires the index slot
        // to read 16, meaning unchanged.
        if ((i1 & 0x2D1) == 0x90 && composer.v()) {
            composer.C();
        } else {
            if (ComposerKt.I()) {
                ComposerKt.U(-226327584, i1, -1,
                        "com.norvalio.smkpro.activities.scan.FilterChipEachRow.<anonymous>.<anonymous>.<anonymous> (ManageScanHistoryActivity.kt:453)");
            }
            boolean selected = checked.contains(index);
            // Full width with 2 dp of padding around each chip.
            Modifier border = PaddingKt.i(
                    SizeKt.h(Modifier.a_5, 0.0f, 1, null),
                    Dp.l(2)
            );
            RoundedCornerShape shape = RoundedCornerShapeKt.c(Dp.l(8));
            Function2 leadingIcon = checked.contains(Integer.valueOf(index))
                    ? ComposableSingletons$ManageScanHistoryActivityKt.INSTANCE.selectedChipIcon()
                    : null;
            long color1 = color;
            // The one colour is passed in three positions of the chip colours. Every other
            // position is left as 0L.
            SelectableChipColors c3 = FilterChipDefaults.a.b(0L, color1, 0L, 0L, 0L, 0L, 0L, 0L, 0L, color1, color1, 0L,
                    composer, 0, FilterChipDefaults.d << 6, 2557);
            composer.f(1020395669);
            // The click action is rebuilt when onClick differs or the index slot reads 32
            // (changed). This keeps a reused list item from reporting its old position.
            boolean dirty = composer.R(onClick) | (i1 & 0x70) == 32;
            Function1<Integer, Unit> clickCallback = onClick;
            Object proto = composer.g();
            if (dirty || proto == Composer.a.a()) {
                proto = new ChipClickAction(clickCallback, index);
                composer.J(proto);
            }
            Function0 onChipClick = (Function0) proto;
            composer.O();
            ChipKt.c(
                    selected,
                    onChipClick,
                    (Function2) ComposableLambdaKt.b(composer, -1452199661, true,
                            new ChipLabelContent(chipList, index, checked)),
                    border,
                    false,
                    leadingIcon,
                    null,
                    shape,
                    c3,
                    null,
                    null,
                    null,
                    composer,
                    3456, 6, 2640
            );
            if (ComposerKt.I()) {
                ComposerKt.T();
            }
        }
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3, Object p4) {
        renderChipItem(
                (LazyItemScope) p1,
                ((Number) p2).intValue(),
                (Composer) p3,
                ((Number) p4).intValue()
        );
        return Unit.a;
    }
}
