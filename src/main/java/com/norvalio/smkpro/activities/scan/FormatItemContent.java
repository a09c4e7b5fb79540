/*
 * Renders one format chip in the LazyRow of FilterChipFormat. A chip counts as selected, shows a
 * leading icon and carries a bold label only when formats[index] equals the value in formatState.
 * A tap runs a FormatSelectAction, which writes that format into formatState and reports it
 * through onCheckedChange. Because every item reads that one state, the previously chosen chip
 * loses its selection on the next render. The label is a FormatLabelContent built from the same
 * list, index and state.
 */
package com.norvalio.smkpro.activities.scan;

import androidx.compose.foundation.lazy.LazyItemScope;

import kotlin.Unit;

import androidx.compose.material3.ChipKt;
import androidx.compose.material3.FilterChipDefaults;
import androidx.compose.material3.SelectableChipColors;
import androidx.compose.material3.SelectableChipElevation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import forwarders.PaddingKtFwd;
import androidx.compose.ui.Modifier;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class FormatItemContent extends Lambda implements Function4 {
    final List<String> formats;
    final long color;
    final MutableState<String> formatState;
    final Function1<String, Unit> onCheckedChange;

    FormatItemContent(
            List<String> formats,
            long color,
            MutableState<String> formatState,
            Function1<? super String, Unit> onCheckedChange
    ) {
        super(4);
        this.formats = formats;
        this.color = color;
        this.formatState = formatState;
        this.onCheckedChange = (Function1<String, Unit>) onCheckedChange;
    }

    public final void renderFormatItem(
            LazyItemScope items,
            int index,
            Composer composer,
            int i1
    ) {
        Intrinsics.checkNotNullParameter(items, "$this$items");
        // Fills the index bits (mask 0x70) when the caller left them unset: 32 if the composer
        // reports the index changed, 16 if not.
        if ((i1 & 0x70) == 0) {
            i1 |= composer.changed(index) ? 32 : 16;
        }
        // Skips only when the masked flags equal 0x90, which needs the index bits at 16
        // (unchanged), and the composer allows skipping.
        if ((i1 & 0x2D1) == 0x90 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(243371372, i1, -1,
                        "com.norvalio.smkpro.activities.scan.FilterChipFormat.<anonymous>.<anonymous> (ManageScanHistoryActivity.kt:387)");
            }
            Modifier border = PaddingKtFwd.padding(
                    Modifier.Companion,
                    6
            );
            // Selection compares by value through Intrinsics.areEqual; with formats [json, csv]
            // and formatState holding csv, only index 1 is selected.
            boolean selected = Intrinsics.areEqual(formats.get(index), ScanHistoryDialogsKt.getFormat(formatState));
            Function2 leadingIcon = Intrinsics.areEqual(formats.get(index), ScanHistoryDialogsKt.getFormat(formatState))
                    ? ManageScanHistoryComposables.INSTANCE.getIconLambda()
                    : null;
            FilterChipDefaults defaults = FilterChipDefaults.INSTANCE;
            long color1 = color;
            int stable = FilterChipDefaults.$stable;
            // The single color goes to all three color arguments of the forwarder; elevation comes
            // from its defaults.
            SelectableChipColors c1 = forwarders.FilterChipDefaultsFwd.filterChipColors(color1, color1, color1, composer,
                    0);
            SelectableChipElevation c2 = forwarders.FilterChipDefaultsFwd.filterChipElevation(composer, 0);
            // Unlike the field chips, the click handler is not kept in the composition: a new
            // FormatSelectAction is created on every render of this item.
            ChipKt.FilterChip(
                    selected,
                    new FormatSelectAction(formats, index, onCheckedChange, formatState),
                    (Function2) ComposableLambdaKt.composableLambda(composer, -1692171633, true,
                            new FormatLabelContent(formats, index, formatState)),
                    border,
                    false,
                    leadingIcon,
                    null,
                    null,
                    c1,
                    c2,
                    null,
                    null,
                    composer,
                    3456, 6, 2256
            );
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3, Object p4) {
        renderFormatItem(
                (LazyItemScope) p1,
                ((Number) p2).intValue(),
                (Composer) p3,
                ((Number) p4).intValue()
        );
        return Unit.INSTANCE;
    }
}
