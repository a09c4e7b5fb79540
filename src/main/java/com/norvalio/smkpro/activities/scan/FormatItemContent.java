package com.norvalio.smkpro.activities.scan;

import D.LazyItemScope;

import R6.Unit;

import T.ChipKt;
import T.FilterChipDefaults;
import T.SelectableChipColors;
import T.SelectableChipElevation;

import U0.Dp;

import V.Composer;
import V.ComposerKt;
import V.MutableState;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.ui.Modifier;

import d0.ComposableLambdaKt;

import e7.Function1;
import e7.Function2;
import e7.Function4;

import f7.Intrinsics;
import f7.Lambda;

import java.util.List;

/**
 * Renders one format chip in the horizontal row. A chip counts as selected when its string equals
 * the current value of formatState. The tap action writes that state and reports the change, so
 * the row needs no selection set of its own.
 */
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
        this.formats = formats;
        this.color = color;
        this.formatState = formatState;
        this.onCheckedChange = (Function1<String, Unit>) onCheckedChange;
        super(4);
    }

    public final void renderFormatItem(
            LazyItemScope items,
            int index,
            Composer composer,
            int i1
    ) {
        Intrinsics.g(items, "$this$items");
        // If the caller left the index slot at zero, it is filled in here: 32 means changed and 16
        // means unchanged.
        if ((i1 & 0x70) == 0) {
            i1 |= composer.j(index) ? 32 : 16;
        }
        // The render is skipped only when the masked bits equal 0x90, which requires the index
        // slot to read 16 (unchanged).
        if ((i1 & 0x2D1) == 0x90 && composer.v()) {
            composer.C();
        } else {
            if (ComposerKt.I()) {
                ComposerKt.U(243371372, i1, -1,
                        "com.norvalio.smkpro.activities.scan.FilterChipFormat.<anonymous>.<anonymous> (ManageScanHistoryActivity.kt:387)");
            }
            // 6 dp of padding around each format chip. The row's arrangement controls the spacing
            // between chips.
            Modifier border = PaddingKt.i(
                    Modifier.a_5,
                    Dp.l(6)
            );
            // Selection and the leading icon use the same string comparison, so the check icon
            // always sits on the selected chip.
            boolean selected = Intrinsics.b(formats.get(index), ScanHistoryDialogsKt.getFormat(formatState));
            Function2 leadingIcon = Intrinsics.b(formats.get(index), ScanHistoryDialogsKt.getFormat(formatState))
                    ? ComposableSingletons$ManageScanHistoryActivityKt.INSTANCE.selectedFormatIcon()
                    : null;
            FilterChipDefaults defaults = FilterChipDefaults.a;
            long color1 = color;
            int stable = FilterChipDefaults.d;
            // The one colour is passed in three positions of the chip colours, the same as for the
            // column chips.
            SelectableChipColors c1 = defaults.b(0L, color1, 0L, 0L, 0L, 0L, 0L, 0L, 0L, color1, color1, 0L, composer, 0,
                    stable << 6, 2557);
            SelectableChipElevation c2 = defaults.c(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, composer, stable << 18, 63);
            // FormatSelectAction is built anew on every render rather than remembered. It keeps no
            // state of its own and reads formatState only when tapped.
            ChipKt.b(
                    selected,
                    new FormatSelectAction(formats, index, onCheckedChange, formatState),
                    (Function2) ComposableLambdaKt.b(composer, -1692171633, true,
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
            if (ComposerKt.I()) {
                ComposerKt.T();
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
        return Unit.a;
    }
}
