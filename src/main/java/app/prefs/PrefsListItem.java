/*
 * Emits one settings row as a horizontal layout node: an optional centred box for leadingContent,
 * a weight-1 column holding text and then trailingContent, and subTitle after that column.
 * CustomListItem folds changed and defaults into a dirty word of three-bit slots and skips the
 * body when the skip test passes. Otherwise it resolves defaults, derives height and padding from
 * isSubItem and trailingContent, and opens and closes nested groups and nodes in strictly mirrored
 * order. It ends by registering a restart lambda that repeats the call with the resolved
 * arguments.
 */
package app.prefs;

import androidx.compose.ui.layout.MeasurePolicy;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.layout.RowScopeInstance;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.ScopeUpdateScope;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.compose.ui.Alignment;

/**
 * Composable row for the preference screens: an optional leading box, a weighted column
 * holding the text and optional content below it, and optional content after the column.
 */
final class PrefsListItem {

    /**
     * CustomListItem is an instance method, and the restart lambda calls it again through
     * PrefsListItem.this, so every call goes through this one shared object.
     */
    public static final PrefsListItem INSTANCE = new PrefsListItem();

    // Layout constants
    private static final float StartPaddingLarge = 48.0F;
    /**
     * Given, together with StartPaddingLarge, to SizeKtFwd.heightIn: 32 when the item is a sub
     * item and 48 otherwise; neither value feeds the padding call.
     */
    private static final float StartPaddingSmall = 32.0F;
    /**
     * Passed as both size arguments of SizeKtFwd.sizeIn on the leading box.
     */
    private static final float LeadingContentPadding = 40.0F;
    /**
     * Used for both topP and bottomP, regardless of isSubItem or trailingContent.
     */
    private static final float VerticalPadding = 26.0F;
    private static final float SmallPadding = 12.0F;
    private static final float TinyPadding = 4.0F;

    private PrefsListItem() {}

    /**
     * defaults marks omitted parameters with bits 1, 2, 4, 8 and 0x10 for modifier through
     * subTitle, 0x20 for text and 0x40 for the receiver; changed carries the caller's flags in
     * three-bit slots above bit 0 in that same order, and text must be non-null.
     */
    public final void CustomListItem(
            Modifier modifier,
            boolean isSubItem,
            kotlin.jvm.functions.Function2<? super Composer, ? super Integer, Unit> leadingContent,
            kotlin.jvm.functions.Function2<? super Composer, ? super Integer, Unit> trailingContent,
            kotlin.jvm.functions.Function2<? super Composer, ? super Integer, Unit> subTitle,
            kotlin.jvm.functions.Function2<? super Composer, ? super Integer, Unit> text,
            Composer composer,
            int changed,
            int defaults
    ) {
        Intrinsics.checkNotNullParameter(text, "text");
        Composer g = composer.startRestartGroup(-14651193);
        int dirty = changed;

        // Each if/else pair fills one three-bit slot: an omitted parameter gets 6, a slot the
        // caller already flagged keeps the caller's bits, and otherwise the composer comparison
        // writes 4 if the value changed or 2 if it did not; for example, an omitted modifier gives
        // dirty | 6.
        if ((defaults & 1) != 0) dirty |= 6;
        else if ((changed & 0xE) == 0) dirty |= g.changed(modifier) ? 4 : 2;
        if ((defaults & 2) != 0) dirty |= 0x30;
        else if ((changed & 0x70) == 0) dirty |= g.changed(isSubItem) ? 32 : 16;
        if ((defaults & 4) != 0) dirty |= 0x180;
        else if ((changed & 0x380) == 0) dirty |= g.changedInstance(leadingContent) ? 256 : 128;
        if ((defaults & 8) != 0) dirty |= 0xC00;
        else if ((changed & 0x1C00) == 0) dirty |= g.changedInstance(trailingContent) ? 2048 : 1024;
        if ((defaults & 0x10) != 0) dirty |= 0x6000;
        else if ((changed & 0xE000) == 0) dirty |= g.changedInstance(subTitle) ? 16384 : 8192;
        if ((defaults & 0x20) != 0) dirty |= 0x30000;
        else if ((changed & 0x70000) == 0) dirty |= g.changedInstance(text) ? 131072 : 65536;
        // The seventh slot, bits 19 to 21, tracks the receiver itself: 0x100000 when changed and
        // 0x80000 when not.
        if ((defaults & 0x40) != 0) dirty |= 0x180000;
        else if ((changed & 0x380000) == 0) dirty |= g.changed(this) ? 1048576 : 524288;

        // These start as the raw arguments so the skip branch still has values to capture for the
        // restart lambda; the full branch overwrites them with resolved defaults.
        Modifier m = modifier;
        boolean isSub = isSubItem;
        kotlin.jvm.functions.Function2<? super Composer, ? super Integer, Unit> lead = leadingContent;
        kotlin.jvm.functions.Function2<? super Composer, ? super Integer, Unit> trail = trailingContent;
        kotlin.jvm.functions.Function2<? super Composer, ? super Integer, Unit> sub = subTitle;

        // This skips only when bit 0 is clear, no slot reads 4 and g.getSkipping() holds. The mask 0x2DB6DB
        // keeps bit 0 plus the outer two bits of each slot. 599186 is 0x92492, a 2 in all seven
        // slots, so slots reading 2 or 6 both pass.
        if ((dirty & 0x2DB6DB) == 599186 && g.getSkipping()) {
            g.skipToGroupEnd();
        } else {
            m = (defaults & 1) != 0 ? Modifier.Companion : modifier;
            // An omitted isSubItem resolves to true, so a caller that leaves it out gets the 32
            // height value, a startP of 0 and an endP of 12.
            isSub = (defaults & 2) != 0 ? true : isSubItem;
            lead = (defaults & 4) != 0 ? null : leadingContent;
            trail = (defaults & 8) != 0 ? null : trailingContent;
            sub = (defaults & 0x10) != 0 ? null : subTitle;

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-14651193, dirty, -1,
                        "com.example.app.presentation.settings.common.AnyLine.CustomListItem (PrefsListItem.kt:81)");
            }

            // Row: [leading]  [text column (weighted)]  [content after the column]
            Modifier rowModifier = forwarders.SizeKtFwd.heightIn(
                    m, isSub ? StartPaddingSmall : StartPaddingLarge);
            float topP = VerticalPadding;
            // Example: a non-sub item without trail gets endP 4 and startP 4, and 12 and 12 with
            // trail; a sub item gets endP 12 and startP 0 whether or not trail is set.
            float endP = (trail != null || isSub) ? SmallPadding : TinyPadding;
            float bottomP = VerticalPadding;
            float startP = isSub ? 0.0F : (trail == null ? TinyPadding : SmallPadding);
            // fillMaxWidth with fraction 1.0 is applied last, outside the height and padding
            // modifiers built from m.
            Modifier rowWithPadding = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(
                    forwarders.PaddingKtFwd.padding(rowModifier, topP, endP, bottomP, startP),
                    1.0F);

            Alignment.Vertical rowAlign = Alignment.Companion.getCenterVertically();
            Arrangement.HorizontalOrVertical rowArr = Arrangement.INSTANCE.getSpaceBetween();
            // Each layout node below follows the same sequence: outer group, measure policy, inner
            // group, key hash and locals, create-or-reuse, setters, modifier materialisation, then
            // content group. The closing calls must undo this in exact reverse order, or the
            // composer's groups no longer balance.
            g.startReplaceableGroup(693286680);
            MeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(rowArr, rowAlign, g, 54);
            g.startReplaceableGroup(-1323940314);
            int rhash = androidx.compose.runtime.ComposablesKt.getCurrentCompositeKeyHash(g, 0);
            CompositionLocalMap rlocals = g.getCurrentCompositionLocalMap();
            Function0<androidx.compose.ui.node.ComposeUiNode> rctor = androidx.compose.ui.node.ComposeUiNode.Companion.getConstructor();
            kotlin.jvm.functions.Function3<androidx.compose.runtime.SkippableUpdater<androidx.compose.ui.node.ComposeUiNode>, Composer, Integer, Unit>
                    rinner = androidx.compose.ui.layout.LayoutKt.materializerOf(rowWithPadding);
            if (g.getApplier() == null) androidx.compose.runtime.ComposablesKt.invalidApplier();
            g.startReusableNode();
            // A node is created only while inserting; on recomposition the existing node is reused
            // and only its properties are set.
            if (g.getInserting()) g.createNode(rctor);
            else g.useNode();
            Composer rd = g;
            forwarders.UpdaterFwd.set(rd, rowPolicy, androidx.compose.ui.node.ComposeUiNode.Companion.getSetMeasurePolicy());
            forwarders.UpdaterFwd.set(rd, rlocals, androidx.compose.ui.node.ComposeUiNode.Companion.getSetResolvedCompositionLocals());
            kotlin.jvm.functions.Function2 rhashF = androidx.compose.ui.node.ComposeUiNode.Companion.getSetCompositeKeyHash();
            // The key hash is reapplied only when inserting or when it differs from the remembered
            // value, so an unchanged hash costs one comparison instead of a setter call.
            if (rd.getInserting() || !Intrinsics.areEqual(rd.rememberedValue(), rhash)) {
                rd.updateRememberedValue(rhash);
                rd.apply(rhash, rhashF);
            }
            rinner.invoke((androidx.compose.runtime.SkippableUpdater) forwarders.UpdaterFwd.skippableUpdater(g), g, 0);
            g.startReplaceableGroup(2058660585);
            RowScopeInstance rowScope = RowScopeInstance.INSTANCE;

            // Leading content
            g.startReplaceableGroup(1480835199);
            // The group opened just before this test closes after it whether or not lead is null,
            // so the group structure here stays the same and toggling leadingContent only changes
            // that group's contents; the trail and sub groups below work the same way.
            if (lead != null) {
                Modifier leadingWithPadding = forwarders.SizeKtFwd.sizeIn(
                        Modifier.Companion, LeadingContentPadding, LeadingContentPadding);
                Alignment center = Alignment.Companion.getCenter();
                g.startReplaceableGroup(733328855);
                // The box centres its content and is told not to propagate min constraints.
                MeasurePolicy leadPolicy = BoxKt.rememberBoxMeasurePolicy(center, false, g, 6);
                g.startReplaceableGroup(-1323940314);
                int lhash = androidx.compose.runtime.ComposablesKt.getCurrentCompositeKeyHash(g, 0);
                CompositionLocalMap llocals = g.getCurrentCompositionLocalMap();
                Function0<androidx.compose.ui.node.ComposeUiNode> lctor = androidx.compose.ui.node.ComposeUiNode.Companion.getConstructor();
                kotlin.jvm.functions.Function3<androidx.compose.runtime.SkippableUpdater<androidx.compose.ui.node.ComposeUiNode>, Composer, Integer, Unit>
                        linner = androidx.compose.ui.layout.LayoutKt.materializerOf(leadingWithPadding);
                if (g.getApplier() == null) androidx.compose.runtime.ComposablesKt.invalidApplier();
                g.startReusableNode();
                if (g.getInserting()) g.createNode(lctor);
                else g.useNode();
                Composer ld = g;
                forwarders.UpdaterFwd.set(ld, leadPolicy, androidx.compose.ui.node.ComposeUiNode.Companion.getSetMeasurePolicy());
                forwarders.UpdaterFwd.set(ld, llocals, androidx.compose.ui.node.ComposeUiNode.Companion.getSetResolvedCompositionLocals());
                kotlin.jvm.functions.Function2 lhashF = androidx.compose.ui.node.ComposeUiNode.Companion.getSetCompositeKeyHash();
                if (ld.getInserting() || !Intrinsics.areEqual(ld.rememberedValue(), lhash)) {
                    ld.updateRememberedValue(lhash);
                    ld.apply(lhash, lhashF);
                }
                linner.invoke((androidx.compose.runtime.SkippableUpdater) forwarders.UpdaterFwd.skippableUpdater(g), g, 0);
                g.startReplaceableGroup(2058660585);
                androidx.compose.foundation.layout.BoxScopeInstance boxScope = androidx.compose.foundation.layout.BoxScopeInstance.INSTANCE;
                // (dirty >> 6) & 0xE moves the leadingContent slot from bits 7 to 9 down to bits 1
                // to 3, the first slot of the child's changed value; for example, dirty bit 8
                // (256) becomes 4.
                lead.invoke(g, (dirty >> 6) & 0xE);
                g.endReplaceableGroup();
                g.endNode();
                g.endReplaceableGroup();
                g.endReplaceableGroup();
            }
            g.endReplaceableGroup(); // end leading

            // Text + trailing column
            Arrangement.HorizontalOrVertical colArrangement = Arrangement.INSTANCE.getCenter();
            // Weight 1 with fill true makes the column take the row width its siblings leave.
            Modifier colModifier = rowScope.weight(Modifier.Companion, 1.0f, true);
            g.startReplaceableGroup(-483455358);
            MeasurePolicy colPolicy = ColumnKt.columnMeasurePolicy(colArrangement, Alignment.Companion.getStart(), g, 6);
            g.startReplaceableGroup(-1323940314);
            int chash = androidx.compose.runtime.ComposablesKt.getCurrentCompositeKeyHash(g, 0);
            CompositionLocalMap clocals = g.getCurrentCompositionLocalMap();
            Function0<androidx.compose.ui.node.ComposeUiNode> cctor = androidx.compose.ui.node.ComposeUiNode.Companion.getConstructor();
            kotlin.jvm.functions.Function3<androidx.compose.runtime.SkippableUpdater<androidx.compose.ui.node.ComposeUiNode>, Composer, Integer, Unit>
                    cinner = androidx.compose.ui.layout.LayoutKt.materializerOf(colModifier);
            if (g.getApplier() == null) androidx.compose.runtime.ComposablesKt.invalidApplier();
            g.startReusableNode();
            if (g.getInserting()) g.createNode(cctor);
            else g.useNode();
            Composer cd = g;
            forwarders.UpdaterFwd.set(cd, colPolicy, androidx.compose.ui.node.ComposeUiNode.Companion.getSetMeasurePolicy());
            forwarders.UpdaterFwd.set(cd, clocals, androidx.compose.ui.node.ComposeUiNode.Companion.getSetResolvedCompositionLocals());
            kotlin.jvm.functions.Function2 chashF = androidx.compose.ui.node.ComposeUiNode.Companion.getSetCompositeKeyHash();
            if (cd.getInserting() || !Intrinsics.areEqual(cd.rememberedValue(), chash)) {
                cd.updateRememberedValue(chash);
                cd.apply(chash, chashF);
            }
            cinner.invoke((androidx.compose.runtime.SkippableUpdater) forwarders.UpdaterFwd.skippableUpdater(g), g, 0);
            g.startReplaceableGroup(2058660585);
            ColumnScopeInstance colScopeInst = ColumnScopeInstance.INSTANCE;
            // text's slot at bits 16 to 18 shifts down by 15 into bits 1 to 3; trailingContent
            // below uses a shift of 9 from bits 10 to 12.
            text.invoke(g, (dirty >> 15) & 0xE);
            g.startReplaceableGroup(-1960750089);
            // trailingContent is composed inside the column, directly under text, not as a
            // separate row child.
            if (trail != null) {
                trail.invoke(g, (dirty >> 9) & 0xE);
            }
            g.endReplaceableGroup();
            g.endReplaceableGroup();
            g.endNode();
            g.endReplaceableGroup();
            g.endReplaceableGroup();

            // Optional content placed in the row after the text column
            g.startReplaceableGroup(1480851352);
            // subTitle is composed in the row after the column node has closed, so it is a row
            // child following the column; its slot at bits 13 to 15 is shifted down by 12.
            if (sub != null) {
                sub.invoke(g, (dirty >> 12) & 0xE);
            }
            g.endReplaceableGroup();
            // Closes, in reverse order of opening, the row's content group, the row node, the
            // inner group and the outer row group.
            g.endReplaceableGroup();
            g.endNode();
            g.endReplaceableGroup();
            g.endReplaceableGroup();

            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd();
        }

        // endRestartGroup closes the group opened at the top of the method; a restart lambda is
        // registered to redo this call only when it returns a scope.
        ScopeUpdateScope scope = g.endRestartGroup();
        if (scope != null) {
            // Captures the resolved values, or the raw arguments after a skip; omitted parameters
            // are re-resolved regardless, because the original defaults mask is passed again.
            Modifier capturedModifier = m;
            boolean capturedIsSub = isSub;
            kotlin.jvm.functions.Function2<? super Composer, ? super Integer, Unit> capturedLead = lead;
            kotlin.jvm.functions.Function2<? super Composer, ? super Integer, Unit> capturedTrail = trail;
            kotlin.jvm.functions.Function2<? super Composer, ? super Integer, Unit> capturedSub = sub;
            final class UpdateLambda extends Lambda implements kotlin.jvm.functions.Function2 {
                UpdateLambda() {
                    super(2);
                }

                public final void Content(Composer composer1, int changed1) {
                    // Passes the original changed and defaults, not dirty; changed | 1 sets bit 0,
                    // which the skip test requires clear, before updateChangedFlags adjusts the
                    // value.
                    PrefsListItem.this.CustomListItem(
                            capturedModifier, capturedIsSub,
                            capturedLead, capturedTrail, capturedSub, text,
                            composer1, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
                }

                @Override
                public Object invoke(Object a, Object b) {
                    Content((Composer) a, ((Number) b).intValue());
                    return Unit.INSTANCE;
                }
            }
            scope.updateScope(new UpdateLambda());
        }
    }
}
