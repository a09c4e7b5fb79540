/*
 * Renders one row of the field chip list inside a LazyColumn. For an item index it builds a
 * FilterChip whose selected flag, label weight and leading icon all depend on whether the shared
 * checked set contains that index. The click handler is a ChipClickAction kept in the composition,
 * and the label is a ChipLabelContent built from the same list, index and set. All four fields are
 * final, so a new instance is needed to show a different checked set or chip list.
 */
package com.norvalio.smkpro.activities.scan;

import androidx.compose.foundation.lazy.LazyItemScope;

import androidx.compose.foundation.shape.RoundedCornerShape;
import forwarders.RoundedCornerShapeKtFwd;

import kotlin.Unit;

import androidx.compose.material3.ChipKt;
import forwarders.FilterChipDefaultsFwd;
import androidx.compose.material3.SelectableChipColors;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import forwarders.PaddingKtFwd;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Modifier;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;
import java.util.Set;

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
        super(4);
        this.checked = checked;
        this.color = color;
        this.onClick = (Function1<Integer, Unit>) onClick;
        this.chipList = chipList;
    }

    public final void renderChipItem(
            LazyItemScope items,
            int index,
            Composer composer,
            int i1
    ) {
        Intrinsics.checkNotNullParameter(items, "$this$items");
        // If the caller left the index bits of i1 (mask 0x70) unset, they are filled here: 32 when
        // the composer reports the index changed, 16 when it did not.
        if ((i1 & 0x70) == 0) {
            i1 |= composer.changed(index) ? 32 : 16;
        }
        // The body is skipped only when the masked flags equal 0x90, which needs the index bits at
        // 16 rather than 32, and the composer allows skipping; a changed index always re-renders
        // the chip.
        if ((i1 & 0x2D1) == 0x90 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-226327584, i1, -1,
                        "com.norvalio.smkpro.activities.scan.FilterChipEachRow.<anonymous>.<anonymous>.<anonymous> (ManageScanHistoryActivity.kt:453)");
            }
            boolean selected = checked.contains(index);
            // The chip modifier spans the full row width with padding 2.
            Modifier border = PaddingKtFwd.padding(
                    SizeKt.fillMaxWidth(Modifier.Companion, 1.0f),
                    2
            );
            RoundedCornerShape shape = RoundedCornerShapeKtFwd.roundedCornerShape(8);
            // Only checked chips get a leading icon; unchecked chips get null and show none.
            Function2 leadingIcon = checked.contains(Integer.valueOf(index))
                    ? ManageScanHistoryComposables.INSTANCE.getIconLambda2()
                    : null;
            long color1 = color;
            SelectableChipColors c3 = FilterChipDefaultsFwd.filterChipColors(color1, color1, color1,
                    composer, 0);
            // Keeps one ChipClickAction per item across recompositions and rebuilds it when
            // onClick changes or the index bits read 32. Without the rebuild the chip would keep
            // reporting the earlier index; example: an item moving from index 3 to 5 gets a new
            // ChipClickAction(onClick, 5).
            composer.startReplaceableGroup(1020395669);
            boolean dirty = composer.changed(onClick) | (i1 & 0x70) == 32;
            Function1<Integer, Unit> clickCallback = onClick;
            Object proto = composer.rememberedValue();
            if (dirty || proto == Composer.Companion.getEmpty()) {
                proto = new ChipClickAction(clickCallback, index);
                composer.updateRememberedValue(proto);
            }
            Function0 onChipClick = (Function0) proto;
            composer.endReplaceableGroup();
            ChipKt.FilterChip(
                    selected,
                    onChipClick,
                    (Function2) ComposableLambdaKt.composableLambda(composer, -1452199661, true,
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
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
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
        return Unit.INSTANCE;
    }
}
