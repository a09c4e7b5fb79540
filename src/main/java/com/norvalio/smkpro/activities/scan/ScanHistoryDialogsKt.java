package com.norvalio.smkpro.activities.scan;

import A0.LayoutKt;
import A0.MeasurePolicy;

import C.Arrangement;
import C.ColumnKt;
import C.ColumnScopeInstance;
import C.SpacerKt;

import C0.ComposeUiNode;

import D.LazyDslKt;
import D.LazyListScope;

import F0.StringResources_androidKt;

import I.RoundedCornerShapeKt;

import R6.Unit;

import S6.CollectionsKt;
import S6.SetsKt;

import T.AndroidAlertDialog_androidKt;
import T.ButtonKt;
import T.TextKt;

import U0.Dp;

import V.ComposablesKt;
import V.Composer;
import V.ComposerKt;
import V.CompositionLocalMap;
import V.MutableState;
import V.RecomposeScopeImplKt;
import V.ScopeUpdateScope;
import V.SkippableUpdater;
import V.SnapshotStateKt;
import V.Updater;

import android.content.Context;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Modifier;

import d0.ComposableLambda;
import d0.ComposableLambdaKt;

import saveable.RememberSaveableKt;

import e7.Function0;
import e7.Function1;
import e7.Function2;
import e7.Function3;

import f7.Intrinsics;
import f7.Lambda;

import h0.Alignment;

import java.util.List;
import java.util.Set;

import n0.Color;
import n0.ColorKt;

import y.BorderKt;

/**
 * Compose dialogs for the scan history screen: a delete confirmation, an export dialog, and the
 * two chip groups the export dialog uses. Column chips select fields and format chips pick the
 * output format.
 */
public final class ScanHistoryDialogsKt {
    /**
     * Confirm passes allow_save to onDelete unchanged. Dismiss only calls onDismiss. Outside
     * requests to dismiss go to EmptyAction and are ignored, so the caller closes the dialog from
     * within onDelete or onDismiss.
     */
    public static final void DeleteAlertDialog(
            boolean allow_save,
            Function1<? super Boolean, Unit> onDelete,
            Function0<Unit> onDismiss,
            Composer $composer,
            int $changed
    ) {
        int dirty = $changed;
        Intrinsics.g(onDelete, "onDelete");
        Intrinsics.g(onDismiss, "onDismiss");
        Composer composer = $composer.s(365730436);
        // Each parameter owns three bits of $changed: 0xe for allow_save, 0x70 for onDelete, 0x380
        // for onDismiss. A slot the caller left at zero is filled in here. The larger mark (4, 32
        // or 256) means the value changed and the smaller (2, 16 or 128) means it is unchanged.
        if (($changed & 0xe) == 0) {
            dirty = (composer.d(allow_save) ? 4 : 2) | $changed;
        }
        if (($changed & 0x70) == 0) {
            dirty |= composer.m(onDelete) ? 32 : 16;
        }
        if (($changed & 0x380) == 0) {
            dirty |= composer.m(onDismiss) ? 256 : 128;
        }
        // 146 is 2 + 16 + 128, the "unchanged" marks of all three slots. The 0x2db mask also
        // covers the "changed" bits and bit 0, and all of those must be clear. Any other pattern
        // renders the body again.
        if ((dirty & 0x2db) == 146 && composer.v()) {
            composer.C();
        } else {
            if (ComposerKt.I()) {
                ComposerKt.U(365730436, dirty, -1,
                        "com.norvalio.smkpro.activities.scan.DeleteAlertDialog (ManageScanHistoryActivity.kt:498)");
            }
            // Back presses and taps outside the dialog end here and do nothing. Only the dismiss
            // button reaches onDismiss.
            EmptyAction onDismissRequest = EmptyAction.instance;
            final class DeleteConfirmButton extends Lambda implements Function2 {
                DeleteConfirmButton() {
                    super(2);
                }

                public final void render(Composer innerComposer, int changed) {
                    // 0xb covers bit 0 and this lambda's single slot. The value 2 means the slot
                    // is unchanged and bit 0 is clear. Only then is the render skipped.
                    if ((changed & 0xb) == 2 && innerComposer.v()) {
                        innerComposer.C();
                        return;
                    }
                    if (ComposerKt.I()) {
                        ComposerKt.U(-620149044, changed, -1,
                                "com.norvalio.smkpro.activities.scan.DeleteAlertDialog.<anonymous> (ManageScanHistoryActivity.kt:502)");
                    }
                    innerComposer.f(-461496395);
                    // The click action is rebuilt when onDelete or allow_save differs from the
                    // stored one, so the button never calls an old callback with an old flag.
                    boolean invalid = innerComposer.R(onDelete) | innerComposer.d(allow_save);
                    Function1<? super Boolean, Unit> deleteCallback = onDelete;
                    boolean deleteFlag = allow_save;
                    Object remembered = innerComposer.g();
                    if (invalid || remembered == Composer.a.a()) {
                        remembered = new DeleteConfirmAction(deleteCallback, deleteFlag);
                        innerComposer.J(remembered);
                    }
                    Function0 onClick = (Function0) remembered;
                    innerComposer.O();
                    ButtonKt.b(onClick, null, false, null, null, null, null, null, null,
                            ComposableSingletons$ManageScanHistoryActivityKt.INSTANCE.deleteConfirmLabel(), innerComposer,
                            805306368, 510);
                    if (ComposerKt.I()) {
                        ComposerKt.T();
                    }
                }

                @Override
                public Object invoke(Object p1, Object p2) {
                    render((Composer) p1, ((Number) p2).intValue());
                    return Unit.a;
                }
            }
            ComposableLambda confirmButton = ComposableLambdaKt.b(composer, -620149044, true, new DeleteConfirmButton());
            final class DeleteDismissButton extends Lambda implements Function2 {
                DeleteDismissButton() {
                    super(2);
                }

                public final void render(Composer innerComposer, int changed) {
                    if ((changed & 0xb) == 2 && innerComposer.v()) {
                        innerComposer.C();
                        return;
                    }
                    if (ComposerKt.I()) {
                        ComposerKt.U(1310976590, changed, -1,
                                "com.norvalio.smkpro.activities.scan.DeleteAlertDialog.<anonymous> (ManageScanHistoryActivity.kt:506)");
                    }
                    innerComposer.f(-461491508);
                    boolean invalid = innerComposer.R(onDismiss);
                    Function0<Unit> dismissCallback = onDismiss;
                    Object remembered = innerComposer.g();
                    if (invalid || remembered == Composer.a.a()) {
                        remembered = new ConfirmDeleteAction(dismissCallback);
                        innerComposer.J(remembered);
                    }
                    Function0 onClick = (Function0) remembered;
                    innerComposer.O();
                    ButtonKt.b(onClick, null, false, null, null, null, null, null, null,
                            ComposableSingletons$ManageScanHistoryActivityKt.INSTANCE.deleteDismissLabel(), innerComposer,
                            805306368, 510);
                    if (ComposerKt.I()) {
                        ComposerKt.T();
                    }
                }

                @Override
                public Object invoke(Object p1, Object p2) {
                    render((Composer) p1, ((Number) p2).intValue());
                    return Unit.a;
                }
            }
            ComposableLambda dismissButton = ComposableLambdaKt.b(composer, 1310976590, true, new DeleteDismissButton());
            ComposableSingletons$ManageScanHistoryActivityKt singletons = ComposableSingletons$ManageScanHistoryActivityKt.INSTANCE;
            AndroidAlertDialog_androidKt.a(onDismissRequest, (Function2) confirmButton, null, (Function2) dismissButton, null,
                    singletons.deleteTitle(), singletons.deleteText(), null, 0L, 0L, 0L, 0L, 0.0F, null, composer,
                    1772598, 0, 16276);
            if (ComposerKt.I()) {
                ComposerKt.T();
            }
        }
        // The restart passes $changed with bit 0 set. The skip mask includes that bit, so the
        // rerun does not simply take the skip path.
        ScopeUpdateScope endRestartGroup = composer.A();
        if (endRestartGroup != null) {
            // Re-runs this composable when its restart scope is invalidated.
            final class DeleteDialogRestart extends Lambda implements Function2 {
                DeleteDialogRestart() {
                    super(2);
                }

                public final void recompose(Composer innerComposer, int changed) {
                    ScanHistoryDialogsKt.DeleteAlertDialog(allow_save, onDelete, onDismiss, innerComposer,
                            RecomposeScopeImplKt.a($changed | 1));
                }

                @Override
                public Object invoke(Object p1, Object p2) {
                    recompose((Composer) p1, ((Number) p2).intValue());
                    return Unit.a;
                }
            }
            endRestartGroup.a(new DeleteDialogRestart());
        }
    }

    /**
     * Holds three pieces of state: the chosen format (starts as "csv"), the column names, and the
     * selected column indices. Confirm hands these to ExportAction, which reads them at click
     * time.
     */
    public static final void ExportScanAlertDialog(
            Context context,
            Function2<? super String, ? super List<? extends ScanField>, Unit> onExport,
            Function0<Unit> onDismiss,
            Composer $composer,
            int $changed
    ) {
        Intrinsics.g(context, "context");
        Intrinsics.g(onExport, "onExport");
        Intrinsics.g(onDismiss, "onDismiss");
        Composer composer = $composer.s(1107385826);
        if (ComposerKt.I()) {
            ComposerKt.U(1107385826, $changed, -1,
                    "com.norvalio.smkpro.activities.scan.ExportScanAlertDialog (ManageScanHistoryActivity.kt:306)");
        }
        composer.f(753789158);
        Object rememberedFormat = composer.g();
        Composer.Companion companion = Composer.a;
        if (rememberedFormat == companion.a()) {
            // Created only when the slot is empty, with no keys. A later recomposition keeps the
            // user's choice instead of resetting it to "csv".
            rememberedFormat = SnapshotStateKt.j("csv", null, 2, null);
            composer.J(rememberedFormat);
        }
        MutableState<String> stateSelectFormat = (MutableState<String>) rememberedFormat;
        composer.O();
        composer.f(753791712);
        Object rememberedCheckList = composer.g();
        if (rememberedCheckList == companion.a()) {
            // Chips and ExportAction both refer to columns by position in this list. Reordering it
            // changes which column each stored index means.
            rememberedCheckList = SnapshotStateKt.j(
                    CollectionsKt.m(new String[]{"ID", "VALUE", "TIMESTAMP", "SCANNER_ADDRESS", "SCANNER_NAME"}), null, 2,
                    null);
            composer.J(rememberedCheckList);
        }
        MutableState<List<String>> stateCheckList = (MutableState<List<String>>) rememberedCheckList;
        composer.O();
        // The initial selection is built from index 1, which is "VALUE" in the column list.
        Set initialChecked = SetsKt.c(1);
        final class InitialCheckedState extends Lambda<MutableState<Set<Integer>>>
                implements Function0<MutableState<Set<Integer>>> {
            InitialCheckedState() {
                super(0);
            }

            @Override
            public final MutableState<Set<Integer>> invoke() {
                return SnapshotStateKt.j(initialChecked, null, 2, null);
            }
        }
        // The input array is empty, so changes to this function's arguments never reset the stored
        // selection.
        MutableState<Set<Integer>> multipleChecked = RememberSaveableKt.b(new Object[0], null, null,
                new InitialCheckedState(), composer, 8, 6);
        // As in the delete dialog, requests to dismiss from outside the buttons do nothing.
        EmptyCallback onDismissRequest = EmptyCallback.instance;
        final class ExportConfirmButton extends Lambda implements Function2 {
            ExportConfirmButton() {
                super(2);
            }

            public final void render(Composer innerComposer, int changed) {
                if ((changed & 0xb) == 2 && innerComposer.v()) {
                    innerComposer.C();
                    return;
                }
                if (ComposerKt.I()) {
                    ComposerKt.U(-2063686102, changed, -1,
                            "com.norvalio.smkpro.activities.scan.ExportScanAlertDialog.<anonymous> (ManageScanHistoryActivity.kt:330)");
                }
                // ExportAction is not remembered and is built anew on each render of this button.
                // That is harmless because it holds the state objects and reads their values only
                // when clicked.
                ButtonKt.b(new ExportAction(stateSelectFormat, onExport, context, multipleChecked, stateCheckList), null,
                        false, null, null, null, null, null, null,
                        ComposableSingletons$ManageScanHistoryActivityKt.INSTANCE.exportConfirmLabel(), innerComposer,
                        805306368, 510);
                if (ComposerKt.I()) {
                    ComposerKt.T();
                }
            }

            @Override
            public Object invoke(Object p1, Object p2) {
                render((Composer) p1, ((Number) p2).intValue());
                return Unit.a;
            }
        }
        final class ExportDismissButton extends Lambda implements Function2 {
            ExportDismissButton() {
                super(2);
            }

            public final void render(Composer innerComposer, int changed) {
                if ((changed & 0xb) == 2 && innerComposer.v()) {
                    innerComposer.C();
                    return;
                }
                if (ComposerKt.I()) {
                    ComposerKt.U(-617105236, changed, -1,
                            "com.norvalio.smkpro.activities.scan.ExportScanAlertDialog.<anonymous> (ManageScanHistoryActivity.kt:342)");
                }
                innerComposer.f(-486552858);
                boolean invalid = innerComposer.R(onDismiss);
                Function0<Unit> dismissCallback = onDismiss;
                Object remembered = innerComposer.g();
                if (invalid || remembered == Composer.a.a()) {
                    remembered = new CloseDialogAction(dismissCallback);
                    innerComposer.J(remembered);
                }
                Function0 onClick = (Function0) remembered;
                innerComposer.O();
                ButtonKt.b(onClick, null, false, null, null, null, null, null, null,
                        ComposableSingletons$ManageScanHistoryActivityKt.INSTANCE.exportDismissLabel(), innerComposer,
                        805306368, 510);
                if (ComposerKt.I()) {
                    ComposerKt.T();
                }
            }

            @Override
            public Object invoke(Object p1, Object p2) {
                render((Composer) p1, ((Number) p2).intValue());
                return Unit.a;
            }
        }
        final class ExportDialogBody extends Lambda implements Function2 {
            ExportDialogBody() {
                super(2);
            }

            public final void render(Composer innerComposer, int changed) {
                if ((changed & 0xb) == 2 && innerComposer.v()) {
                    innerComposer.C();
                    return;
                }
                if (ComposerKt.I()) {
                    ComposerKt.U(1552766063, changed, -1,
                            "com.norvalio.smkpro.activities.scan.ExportScanAlertDialog.<anonymous> (ManageScanHistoryActivity.kt:347)");
                }
                Modifier.Companion modifierCompanion = Modifier.a_5;
                Modifier fillWidth = SizeKt.h(modifierCompanion, 0.0F, 1, null);
                Alignment.Horizontal horizontalAlignment = Alignment.a.e();
                Arrangement.HorizontalOrVertical verticalArrangement = Arrangement.a.b();
                innerComposer.f(-483455358);
                MeasurePolicy measurePolicy = ColumnKt.a(verticalArrangement, horizontalAlignment, innerComposer, 54);
                innerComposer.f(-1323940314);
                int compoundKey = ComposablesKt.a(innerComposer, 0);
                CompositionLocalMap localMap = innerComposer.F();
                ComposeUiNode.Companion nodeCompanion = ComposeUiNode.a_5;
                Function0<ComposeUiNode> factory = nodeCompanion.a();
                Function3<SkippableUpdater<ComposeUiNode>, Composer, Integer, Unit> materializer = LayoutKt.c(fillWidth);
                if (innerComposer.y() == null) {
                    ComposablesKt.c();
                }
                innerComposer.u();
                if (innerComposer.p()) {
                    innerComposer.S(factory);
                } else {
                    innerComposer.H();
                }
                Composer updater = Updater.a(innerComposer);
                Updater.c(updater, measurePolicy, nodeCompanion.e());
                Updater.c(updater, localMap, nodeCompanion.g());
                Function2 setCompositeKeyHash = nodeCompanion.b();
                if (updater.p() || !Intrinsics.b(updater.g(), compoundKey)) {
                    updater.J(compoundKey);
                    updater.n(compoundKey, setCompositeKeyHash);
                }
                materializer.invoke(SkippableUpdater.a(SkippableUpdater.b(innerComposer)), innerComposer, 0);
                innerComposer.f(2058660585);
                ColumnScopeInstance columnScope = ColumnScopeInstance.a;
                TextKt.b(StringResources_androidKt.a(2131952076, innerComposer, 6), null, 0L, 0L, null, null, null, 0L,
                        null, null, 0L, 0, false, 0, 0, null, null, innerComposer, 0, 0, 131070);
                // 6 dp goes above the column chips and below the format line. The gap between
                // those two parts is 16 dp.
                float spacing = 6;
                SpacerKt.a(SizeKt.i(modifierCompanion, Dp.l(spacing)), innerComposer, 6);
                // Reading both state values during this render makes the body re-render when the
                // column list or the selection changes.
                List chips = ScanHistoryDialogsKt.getChipList(stateCheckList);
                Set checked = ScanHistoryDialogsKt.getCheckedSet(multipleChecked);
                innerComposer.f(84501133);
                boolean invalid = innerComposer.R(multipleChecked);
                Object rememberedToggle = innerComposer.g();
                // The toggle handler is rebuilt only when multipleChecked is a different state
                // object. Its value changing does not matter because the handler reads it at tap
                // time.
                if (invalid || rememberedToggle == Composer.a.a()) {
                    rememberedToggle = new ToggleChipSelectionHandler(multipleChecked);
                    innerComposer.J(rememberedToggle);
                }
                Function1 onChipClick = (Function1) rememberedToggle;
                innerComposer.O();
                ScanHistoryDialogsKt.FilterChipEachRow(0L, chips, checked, onChipClick, innerComposer, 576, 1);
                SpacerKt.a(SizeKt.i(modifierCompanion, Dp.l(16)), innerComposer, 6);
                // The line shows stateSelectFormat, which changes only through onFormatChange.
                // FilterChipFormat's own selected state never feeds it directly.
                TextKt.b(StringResources_androidKt.b(2131952034, new Object[]{stateSelectFormat.getValue()},
                        innerComposer, 70), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        null, innerComposer, 0, 0, 131070);
                SpacerKt.a(SizeKt.i(modifierCompanion, Dp.l(spacing)), innerComposer, 6);
                innerComposer.f(84515728);
                Object rememberedFormatHandler = innerComposer.g();
                // There is no invalidation check. The handler captures stateSelectFormat, which is
                // itself remembered once and never replaced.
                if (rememberedFormatHandler == Composer.a.a()) {
                    rememberedFormatHandler = new UpdateFormatHandler(stateSelectFormat);
                    innerComposer.J(rememberedFormatHandler);
                }
                Function1 onFormatChange = (Function1) rememberedFormatHandler;
                innerComposer.O();
                ScanHistoryDialogsKt.FilterChipFormat(0L, onFormatChange, innerComposer, 48, 1);
                innerComposer.O();
                innerComposer.P();
                innerComposer.O();
                innerComposer.O();
                if (ComposerKt.I()) {
                    ComposerKt.T();
                }
            }

            @Override
            public Object invoke(Object p1, Object p2) {
                render((Composer) p1, ((Number) p2).intValue());
                return Unit.a;
            }
        }
        AndroidAlertDialog_androidKt.a(onDismissRequest,
                (Function2) ComposableLambdaKt.b(composer, -2063686102, true, new ExportConfirmButton()), null,
                (Function2) ComposableLambdaKt.b(composer, -617105236, true, new ExportDismissButton()), null,
                ComposableSingletons$ManageScanHistoryActivityKt.INSTANCE.exportTitle(),
                (Function2) ComposableLambdaKt.b(composer, 1552766063, true, new ExportDialogBody()), null, 0L, 0L, 0L,
                0L, 0.0F, null, composer, 1772598, 0, 16276);
        if (ComposerKt.I()) {
            ComposerKt.T();
        }
        ScopeUpdateScope endRestartGroup = composer.A();
        if (endRestartGroup != null) {
            // Re-runs this composable when its restart scope is invalidated.
            final class ExportDialogRestart extends Lambda implements Function2 {
                ExportDialogRestart() {
                    super(2);
                }

                public final void recompose(Composer innerComposer, int changed) {
                    ScanHistoryDialogsKt.ExportScanAlertDialog(context, onExport, onDismiss, innerComposer,
                            RecomposeScopeImplKt.a($changed | 1));
                }

                @Override
                public Object invoke(Object p1, Object p2) {
                    recompose((Composer) p1, ((Number) p2).intValue());
                    return Unit.a;
                }
            }
            endRestartGroup.a(new ExportDialogRestart());
        }
    }

    private static final List<String> chipListValue(MutableState<List<String>> state) {
        return state.getValue();
    }

    private static final Set<Integer> checkedSetValue(MutableState<Set<Integer>> state) {
        return state.getValue();
    }

    private static final void updateCheckedSet(MutableState<Set<Integer>> state, Set<Integer> set) {
        state.setValue(set);
    }

    /**
     * A bordered box holding a vertical lazy list with one filter chip per chipList entry.
     * multipleChecked holds the selected positions, and onClick receives the tapped position. Bit
     * 0 of $default means the caller left color unset.
     */
    public static final void FilterChipEachRow(
            long color,
            List<String> chipList,
            Set<Integer> multipleChecked,
            Function1<? super Integer, Unit> onClick,
            Composer $composer,
            int $changed,
            int $default
    ) {
        Intrinsics.g(chipList, "chipList");
        Intrinsics.g(multipleChecked, "multipleChecked");
        Intrinsics.g(onClick, "onClick");
        Composer composer = $composer.s(2104309949);
        // The fixed default colour applies only when the caller did not pass one.
        if (($default & 1) != 0) {
            color = ColorKt.d(4278228616L);
        }
        if (ComposerKt.I()) {
            ComposerKt.U(2104309949, $changed, -1,
                    "com.norvalio.smkpro.activities.scan.FilterChipEachRow (ManageScanHistoryActivity.kt:434)");
        }
        Modifier.Companion modifierCompanion = Modifier.a_5;
        Modifier fillWidth = SizeKt.h(modifierCompanion, 0.0F, 1, null);
        float borderWidth = 1;
        // Modifiers apply in order. There is 1 dp of padding outside, then a 1 dp border with 8 dp
        // rounded corners, then 8 dp of padding inside so the chips clear those corners.
        Modifier padded = PaddingKt.i(fillWidth, Dp.l(borderWidth));
        float strokeWidth = Dp.l(borderWidth);
        long borderColor = Color.b.c();
        float cornerRadius = 8;
        Modifier bordered = PaddingKt.i(BorderKt.f(padded, strokeWidth, borderColor,
                RoundedCornerShapeKt.c(Dp.l(cornerRadius))), Dp.l(cornerRadius));
        composer.f(733328855);
        MeasurePolicy measurePolicy = BoxKt.g(Alignment.a.l(), false, composer, 0);
        composer.f(-1323940314);
        int compoundKey = ComposablesKt.a(composer, 0);
        CompositionLocalMap localMap = composer.F();
        ComposeUiNode.Companion nodeCompanion = ComposeUiNode.a_5;
        Function0<ComposeUiNode> factory = nodeCompanion.a();
        Function3<SkippableUpdater<ComposeUiNode>, Composer, Integer, Unit> materializer = LayoutKt.c(bordered);
        if (composer.y() == null) {
            ComposablesKt.c();
        }
        composer.u();
        if (composer.p()) {
            composer.S(factory);
        } else {
            composer.H();
        }
        Composer updater = Updater.a(composer);
        Updater.c(updater, measurePolicy, nodeCompanion.e());
        Updater.c(updater, localMap, nodeCompanion.g());
        Function2 setCompositeKeyHash = nodeCompanion.b();
        if (updater.p() || !Intrinsics.b(updater.g(), compoundKey)) {
            updater.J(compoundKey);
            updater.n(compoundKey, setCompositeKeyHash);
        }
        materializer.invoke(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0);
        composer.f(2058660585);
        BoxScopeInstance boxScope = BoxScopeInstance.a;
        Modifier listModifier = PaddingKt.i(SizeKt.h(modifierCompanion, 0.0F, 1, null), Dp.l(4));
        // Captured after the default is applied, so the items use the colour that is actually in
        // effect.
        long chipColor = color;
        final class ChipColumnContent extends Lambda implements Function1 {
            ChipColumnContent() {
                super(1);
            }

            public final void addItems(LazyListScope $this$LazyColumn) {
                Intrinsics.g($this$LazyColumn, "$this$LazyColumn");
                // The item count is chipList.size(). Each item receives its position as index, and
                // selection is keyed by that position.
                LazyListScope.c($this$LazyColumn, chipList.size(), null, null, ComposableLambdaKt.c(-226327584, true,
                        new ChipItemContent(multipleChecked, chipColor, onClick, chipList)), 6, null);
            }

            @Override
            public Object invoke(Object scope) {
                addItems((LazyListScope) scope);
                return Unit.a;
            }
        }
        ChipColumnContent content = new ChipColumnContent();
        long restartColor = color;
        LazyDslKt.a(listModifier, null, null, false, null, null, null, false, content, composer, 6, 254);
        composer.O();
        composer.P();
        composer.O();
        composer.O();
        if (ComposerKt.I()) {
            ComposerKt.T();
        }
        ScopeUpdateScope endRestartGroup = composer.A();
        if (endRestartGroup != null) {
            // Re-runs this composable when its restart scope is invalidated.
            final class FilterChipEachRowRestart extends Lambda implements Function2 {
                FilterChipEachRowRestart() {
                    super(2);
                }

                public final void recompose(Composer innerComposer, int changed) {
                    ScanHistoryDialogsKt.FilterChipEachRow(restartColor, chipList, multipleChecked, onClick, innerComposer,
                            RecomposeScopeImplKt.a($changed | 1), $default);
                }

                @Override
                public Object invoke(Object p1, Object p2) {
                    recompose((Composer) p1, ((Number) p2).intValue());
                    return Unit.a;
                }
            }
            endRestartGroup.a(new FilterChipEachRowRestart());
        }
    }

    /**
     * Horizontal chips for "json" and "csv". This function keeps its own selected-format state,
     * seeded from index 1 ("csv"). A tap updates that state first and then reports the new value
     * through onCheckedChange.
     */
    public static final void FilterChipFormat(long color, Function1<? super String, Unit> onCheckedChange,
            Composer $composer, int $changed, int $default) {
        Intrinsics.g(onCheckedChange, "onCheckedChange");
        Composer composer = $composer.s(321166775);
        // Bit 0 of $default marks color as unset and bit 1 marks onCheckedChange as unset. A
        // defaulted parameter gets a fixed slot value (6 or 0x30) instead of a comparison.
        int colorDefault = $default & 1;
        int dirty;
        if (colorDefault != 0) {
            dirty = $changed | 6;
        } else if (($changed & 0xe) == 0) {
            dirty = $changed | (composer.k(color) ? 4 : 2);
        } else {
            dirty = $changed;
        }
        if (($default & 2) != 0) {
            dirty |= 0x30;
        } else if (($changed & 0x70) == 0) {
            dirty |= composer.m(onCheckedChange) ? 32 : 16;
        }
        // 0x5b covers bit 0 and both slots. 18 is 2 + 16, meaning both parameters are unchanged
        // and bit 0 is clear.
        if ((dirty & 0x5b) == 18 && composer.v()) {
            composer.C();
        } else {
            // The default colour is filled in only on the path that renders, after the skip test.
            if (colorDefault != 0) {
                color = ColorKt.d(4278228616L);
            }
            if (ComposerKt.I()) {
                ComposerKt.U(321166775, dirty, -1,
                        "com.norvalio.smkpro.activities.scan.FilterChipFormat (ManageScanHistoryActivity.kt:376)");
            }
            // The list order matters: index 1 seeds the state, and "csv" matches the starting
            // value in the export dialog.
            List<String> listFormat = CollectionsKt.m(new String[]{"json", "csv"});
            composer.f(-1307708271);
            Object rememberedFormat = composer.g();
            if (rememberedFormat == Composer.a.a()) {
                rememberedFormat = SnapshotStateKt.j(listFormat.get(1), null, 2, null);
                composer.J(rememberedFormat);
            }
            MutableState<String> stateFormat = (MutableState<String>) rememberedFormat;
            composer.O();
            Modifier fillWidth = SizeKt.h(Modifier.a_5, 0.0F, 1, null);
            Arrangement.HorizontalOrVertical arrangement = Arrangement.a.b();
            long chipColor = color;
            final class FormatRowContent extends Lambda implements Function1 {
                FormatRowContent() {
                    super(1);
                }

                public final void addItems(LazyListScope $this$LazyRow) {
                    Intrinsics.g($this$LazyRow, "$this$LazyRow");
                    LazyListScope.c($this$LazyRow, listFormat.size(), null, null, ComposableLambdaKt.c(243371372, true,
                            new FormatItemContent(listFormat, chipColor, stateFormat, onCheckedChange)), 6, null);
                }

                @Override
                public Object invoke(Object scope) {
                    addItems((LazyListScope) scope);
                    return Unit.a;
                }
            }
            FormatRowContent content = new FormatRowContent();
            // The value is written back so that restartColor below holds the colour that was
            // actually used.
            color = chipColor;
            LazyDslKt.b(fillWidth, null, null, false, arrangement, null, null, false, content, composer, 24582, 238);
            if (ComposerKt.I()) {
                ComposerKt.T();
            }
        }
        ScopeUpdateScope endRestartGroup = composer.A();
        if (endRestartGroup != null) {
            long restartColor = color;
            // Re-runs this composable when its restart scope is invalidated.
            final class FilterChipFormatRestart extends Lambda implements Function2 {
                FilterChipFormatRestart() {
                    super(2);
                }

                public final void recompose(Composer innerComposer, int changed) {
                    ScanHistoryDialogsKt.FilterChipFormat(restartColor, onCheckedChange, innerComposer,
                            RecomposeScopeImplKt.a($changed | 1), $default);
                }

                @Override
                public Object invoke(Object p1, Object p2) {
                    recompose((Composer) p1, ((Number) p2).intValue());
                    return Unit.a;
                }
            }
            endRestartGroup.a(new FilterChipFormatRestart());
        }
    }

    private static final String formatValue(MutableState<String> state) {
        return state.getValue();
    }

    private static final void updateFormat(MutableState<String> state, String selected) {
        state.setValue(selected);
    }

    /**
     * Public bridges so the handler and content classes in this package can read and write the
     * dialog states.
     */
    public static final List getChipList(MutableState state) {
        return chipListValue(state);
    }

    public static final Set getCheckedSet(MutableState state) {
        return checkedSetValue(state);
    }

    public static final void setCheckedSet(MutableState state, Set set) {
        updateCheckedSet(state, set);
    }

    public static final String getFormat(MutableState state) {
        return formatValue(state);
    }

    public static final void setFormat(MutableState state, String str) {
        updateFormat(state, str);
    }
}
