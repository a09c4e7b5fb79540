/*
 * Compose UI for the scan-history dialogs: a delete confirmation, and an export dialog where the
 * user ticks which fields to export and picks a format. ExportScanAlertDialog owns three states
 * (chosen format, field names, checked index set) and hands them down. FilterChipEachRow lists the
 * field chips and reports taps to a ToggleChipSelectionHandler. FilterChipFormat shows the json
 * and csv chips and reports choices to an UpdateFormatHandler, and the confirm button's
 * ExportAction reads all three states at click time. Each composable brackets its work in a
 * restart group and registers a lambda that calls it again with the same arguments; the public
 * get/set helpers at the end let the handler classes read and write the shared states.
 */
package com.norvalio.smkpro.activities.scan;

import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.SpacerKt;

import androidx.compose.ui.node.ComposeUiNode;

import androidx.compose.foundation.lazy.LazyDslKt;
import androidx.compose.foundation.lazy.LazyListScope;

import androidx.compose.ui.res.StringResources_androidKt;

import forwarders.RoundedCornerShapeKtFwd;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import forwarders.AndroidAlertDialogFwd;
import androidx.compose.material3.ButtonKt;
import forwarders.TextKtFwd;

import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.SnapshotStateKt;
import forwarders.UpdaterFwd;

import android.content.Context;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import forwarders.PaddingKtFwd;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Modifier;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import androidx.compose.runtime.saveable.RememberSaveableKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.compose.ui.Alignment;

import java.util.List;
import java.util.Set;

import forwarders.ColorFwd;
import androidx.compose.ui.graphics.ColorKt;

import forwarders.BorderKtFwd;

/**
 * Holds only static composables and state accessors; it has no instance state.
 */
public final class ScanHistoryDialogsKt {
    /**
     * Shows a confirmation dialog: the confirm button calls onDelete with allow_save, the dismiss
     * button calls onDismiss, and the dialog's own dismiss request does nothing. The body is
     * skipped when the composer allows it and all three parameters are reported unchanged.
     */
    public static final void DeleteAlertDialog(
            boolean allow_save,
            Function1<? super Boolean, Unit> onDelete,
            Function0<Unit> onDismiss,
            Composer $composer,
            int $changed
    ) {
        // dirty starts as the caller's flags and gains bits for each parameter the caller left
        // unknown.
        int dirty = $changed;
        Intrinsics.checkNotNullParameter(onDelete, "onDelete");
        Intrinsics.checkNotNullParameter(onDismiss, "onDismiss");
        Composer composer = $composer.startRestartGroup(365730436);
        // Each parameter has its own bit field in $changed, and fields left at zero are filled
        // here. The higher value (4, 32, 256) means changed, the lower (2, 16, 128) unchanged.
        if (($changed & 0xe) == 0) {
            dirty = (composer.changed(allow_save) ? 4 : 2) | $changed;
        }
        if (($changed & 0x70) == 0) {
            dirty |= composer.changedInstance(onDelete) ? 32 : 16;
        }
        if (($changed & 0x380) == 0) {
            dirty |= composer.changedInstance(onDismiss) ? 256 : 128;
        }
        // 146 is 2 + 16 + 128, the unchanged value of all three fields, so any changed parameter
        // forces the body to run. Example: allow_save flips, its field becomes 4, which lies
        // outside the 0x2db mask, so the masked value is 144 and the buttons are rebuilt.
        if ((dirty & 0x2db) == 146 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(365730436, dirty, -1,
                        "com.norvalio.smkpro.activities.scan.DeleteAlertDialog (ManageScanHistoryActivity.kt:498)");
            }
            // The dismiss request gets the shared no-op, so only the two buttons reach onDelete or
            // onDismiss.
            EmptyAction onDismissRequest = EmptyAction.instance;
            // Confirm-button content, wrapped as a composable lambda below; it captures onDelete
            // and allow_save from the enclosing call.
            final class DeleteConfirmButton extends Lambda implements Function2 {
                DeleteConfirmButton() {
                    super(2);
                }

                public final void render(Composer innerComposer, int changed) {
                    // Shared skip rule of the slot lambdas: flags masked with 0xb equal to 2 and a
                    // skipping composer leave the button as it was.
                    if ((changed & 0xb) == 2 && innerComposer.getSkipping()) {
                        innerComposer.skipToGroupEnd();
                        return;
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-620149044, changed, -1,
                                "com.norvalio.smkpro.activities.scan.DeleteAlertDialog.<anonymous> (ManageScanHistoryActivity.kt:502)");
                    }
                    // Keeps the DeleteConfirmAction in the composition and rebuilds it when
                    // onDelete or allow_save changes, so the button always passes the flag of the
                    // latest call. This group must be closed by the endReplaceableGroup that
                    // follows.
                    innerComposer.startReplaceableGroup(-461496395);
                    boolean invalid = innerComposer.changed(onDelete) | innerComposer.changed(allow_save);
                    Function1<? super Boolean, Unit> deleteCallback = onDelete;
                    boolean deleteFlag = allow_save;
                    Object remembered = innerComposer.rememberedValue();
                    if (invalid || remembered == Composer.Companion.getEmpty()) {
                        remembered = new DeleteConfirmAction(deleteCallback, deleteFlag);
                        innerComposer.updateRememberedValue(remembered);
                    }
                    Function0 onClick = (Function0) remembered;
                    innerComposer.endReplaceableGroup();
                    ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                            ManageScanHistoryComposables.INSTANCE.getTextButtonLambda4(), innerComposer,
                            805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }

                @Override
                public Object invoke(Object p1, Object p2) {
                    render((Composer) p1, ((Number) p2).intValue());
                    return Unit.INSTANCE;
                }
            }
            // composableLambda stores the wrapper in the composition under a key equal to the
            // trace key used inside render.
            ComposableLambda confirmButton = ComposableLambdaKt.composableLambda(composer, -620149044, true, new DeleteConfirmButton());
            // Dismiss-button content; its handler, a ConfirmDeleteAction, calls onDismiss.
            final class DeleteDismissButton extends Lambda implements Function2 {
                DeleteDismissButton() {
                    super(2);
                }

                public final void render(Composer innerComposer, int changed) {
                    if ((changed & 0xb) == 2 && innerComposer.getSkipping()) {
                        innerComposer.skipToGroupEnd();
                        return;
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1310976590, changed, -1,
                                "com.norvalio.smkpro.activities.scan.DeleteAlertDialog.<anonymous> (ManageScanHistoryActivity.kt:506)");
                    }
                    // Rebuilt only when onDismiss changes, so repeated renders hand TextButton the
                    // same handler instance.
                    innerComposer.startReplaceableGroup(-461491508);
                    boolean invalid = innerComposer.changed(onDismiss);
                    Function0<Unit> dismissCallback = onDismiss;
                    Object remembered = innerComposer.rememberedValue();
                    if (invalid || remembered == Composer.Companion.getEmpty()) {
                        remembered = new ConfirmDeleteAction(dismissCallback);
                        innerComposer.updateRememberedValue(remembered);
                    }
                    Function0 onClick = (Function0) remembered;
                    innerComposer.endReplaceableGroup();
                    ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                            ManageScanHistoryComposables.INSTANCE.getTextButtonLambda5(), innerComposer,
                            805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }

                @Override
                public Object invoke(Object p1, Object p2) {
                    render((Composer) p1, ((Number) p2).intValue());
                    return Unit.INSTANCE;
                }
            }
            ComposableLambda dismissButton = ComposableLambdaKt.composableLambda(composer, 1310976590, true, new DeleteDismissButton());
            ManageScanHistoryComposables singletons = ManageScanHistoryComposables.INSTANCE;
            // The two ManageScanHistoryComposables lambdas fill the remaining text slots of the
            // dialog forwarder, after the confirm and dismiss buttons.
            AndroidAlertDialogFwd.AlertDialog(onDismissRequest, (Function2) confirmButton, (Function2) dismissButton,
                    singletons.getTextLambda2(), singletons.getTextLambda3(), composer,
                    0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // A null result means no restart lambda is needed; otherwise the registered lambda
        // re-invokes DeleteAlertDialog with the same three arguments.
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Re-runs this composable when its restart scope is invalidated.
            final class DeleteDialogRestart extends Lambda implements Function2 {
                DeleteDialogRestart() {
                    super(2);
                }

                /**
                 * $changed | 1 sets the lowest bit, which the runtime reads as a forced run, so
                 * the re-invocation does not skip on unchanged parameters.
                 */
                public final void recompose(Composer innerComposer, int changed) {
                    ScanHistoryDialogsKt.DeleteAlertDialog(allow_save, onDelete, onDismiss, innerComposer,
                            RecomposeScopeImplKt.updateChangedFlags($changed | 1));
                }

                @Override
                public Object invoke(Object p1, Object p2) {
                    recompose((Composer) p1, ((Number) p2).intValue());
                    return Unit.INSTANCE;
                }
            }
            endRestartGroup.updateScope(new DeleteDialogRestart());
        }
    }

    /**
     * Export dialog: the body lets the user tick field chips and choose json or csv, and the
     * confirm button exports the selection through onExport. Unlike the other composables here, it
     * has no skip check, so each call runs the whole body. The dismiss request is the shared
     * no-op, so only the dismiss button calls onDismiss.
     */
    public static final void ExportScanAlertDialog(
            Context context,
            Function2<? super String, ? super List<? extends ScanField>, Unit> onExport,
            Function0<Unit> onDismiss,
            Composer $composer,
            int $changed
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onExport, "onExport");
        Intrinsics.checkNotNullParameter(onDismiss, "onDismiss");
        // Opens the restart group closed by endRestartGroup at the end; no dirty flags are
        // computed in this method.
        Composer composer = $composer.startRestartGroup(1107385826);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1107385826, $changed, -1,
                    "com.norvalio.smkpro.activities.scan.ExportScanAlertDialog (ManageScanHistoryActivity.kt:306)");
        }
        // Remembered format state, starting at csv. The body text reads it, and so does
        // ExportAction at click time.
        composer.startReplaceableGroup(753789158);
        Object rememberedFormat = composer.rememberedValue();
        Composer.Companion companion = Composer.Companion;
        if (rememberedFormat == companion.getEmpty()) {
            rememberedFormat = SnapshotStateKt.mutableStateOf("csv", SnapshotStateKt.structuralEqualityPolicy());
            composer.updateRememberedValue(rememberedFormat);
        }
        MutableState<String> stateSelectFormat = (MutableState<String>) rememberedFormat;
        composer.endReplaceableGroup();
        // Exportable field names, kept in a remembered state that this method never changes; their
        // positions are the indexes stored in the checked set.
        composer.startReplaceableGroup(753791712);
        Object rememberedCheckList = composer.rememberedValue();
        if (rememberedCheckList == companion.getEmpty()) {
            rememberedCheckList = SnapshotStateKt.mutableStateOf(
                    CollectionsKt.listOf(new String[]{"ID", "VALUE", "TIMESTAMP", "SCANNER_ADDRESS", "SCANNER_NAME"}),
                    SnapshotStateKt.structuralEqualityPolicy());
            composer.updateRememberedValue(rememberedCheckList);
        }
        MutableState<List<String>> stateCheckList = (MutableState<List<String>>) rememberedCheckList;
        composer.endReplaceableGroup();
        // Index 1 is checked at first, which is VALUE in the list above.
        Set initialChecked = SetsKt.setOf(1);
        final class InitialCheckedState extends Lambda<MutableState<Set<Integer>>>
                implements Function0<MutableState<Set<Integer>>> {
            InitialCheckedState() {
                super(0);
            }

            @Override
            public final MutableState<Set<Integer>> invoke() {
                return SnapshotStateKt.mutableStateOf(initialChecked, SnapshotStateKt.structuralEqualityPolicy());
            }
        }
        // The checked set comes from rememberSaveable with no input keys, so InitialCheckedState
        // runs only when no stored value exists. Every toggle replaces the set with a new one.
        MutableState<Set<Integer>> multipleChecked = RememberSaveableKt.<MutableState<Set<Integer>>>rememberSaveable(new Object[0], null, null,
                new InitialCheckedState(), composer, 8, 6);
        EmptyCallback onDismissRequest = EmptyCallback.instance;
        final class ExportConfirmButton extends Lambda implements Function2 {
            ExportConfirmButton() {
                super(2);
            }

            public final void render(Composer innerComposer, int changed) {
                if ((changed & 0xb) == 2 && innerComposer.getSkipping()) {
                    innerComposer.skipToGroupEnd();
                    return;
                }
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-2063686102, changed, -1,
                            "com.norvalio.smkpro.activities.scan.ExportScanAlertDialog.<anonymous> (ManageScanHistoryActivity.kt:330)");
                }
                // A new ExportAction is created on each render of the button. It holds the states
                // themselves, so the selection is read when the button is clicked, not when it was
                // drawn.
                ButtonKt.TextButton(new ExportAction(stateSelectFormat, onExport, context, multipleChecked, stateCheckList), null,
                        false, null, null, null, null, null, null,
                        ManageScanHistoryComposables.INSTANCE.getTextButtonLambda2(), innerComposer,
                        805306368, 510);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            }

            @Override
            public Object invoke(Object p1, Object p2) {
                render((Composer) p1, ((Number) p2).intValue());
                return Unit.INSTANCE;
            }
        }
        final class ExportDismissButton extends Lambda implements Function2 {
            ExportDismissButton() {
                super(2);
            }

            public final void render(Composer innerComposer, int changed) {
                if ((changed & 0xb) == 2 && innerComposer.getSkipping()) {
                    innerComposer.skipToGroupEnd();
                    return;
                }
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-617105236, changed, -1,
                            "com.norvalio.smkpro.activities.scan.ExportScanAlertDialog.<anonymous> (ManageScanHistoryActivity.kt:342)");
                }
                // CloseDialogAction is kept in the composition and rebuilt only when onDismiss
                // changes.
                innerComposer.startReplaceableGroup(-486552858);
                boolean invalid = innerComposer.changed(onDismiss);
                Function0<Unit> dismissCallback = onDismiss;
                Object remembered = innerComposer.rememberedValue();
                if (invalid || remembered == Composer.Companion.getEmpty()) {
                    remembered = new CloseDialogAction(dismissCallback);
                    innerComposer.updateRememberedValue(remembered);
                }
                Function0 onClick = (Function0) remembered;
                innerComposer.endReplaceableGroup();
                ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                        ManageScanHistoryComposables.INSTANCE.getTextButtonLambda3(), innerComposer,
                        805306368, 510);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            }

            @Override
            public Object invoke(Object p1, Object p2) {
                render((Composer) p1, ((Number) p2).intValue());
                return Unit.INSTANCE;
            }
        }
        // Dialog body: a centered full-width column holding a prompt, the field chip list, the
        // chosen-format text and the format chips, spaced by 6 and 16.
        final class ExportDialogBody extends Lambda implements Function2 {
            ExportDialogBody() {
                super(2);
            }

            public final void render(Composer innerComposer, int changed) {
                if ((changed & 0xb) == 2 && innerComposer.getSkipping()) {
                    innerComposer.skipToGroupEnd();
                    return;
                }
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(1552766063, changed, -1,
                            "com.norvalio.smkpro.activities.scan.ExportScanAlertDialog.<anonymous> (ManageScanHistoryActivity.kt:347)");
                }
                Modifier.Companion modifierCompanion = Modifier.Companion;
                Modifier fillWidth = SizeKt.fillMaxWidth(modifierCompanion, 1.0F);
                Alignment.Horizontal horizontalAlignment = Alignment.Companion.getCenterHorizontally();
                Arrangement.HorizontalOrVertical verticalArrangement = Arrangement.INSTANCE.getCenter();
                // These groups and the layout node below set up the column's node directly. Every
                // start call is closed in reverse order after FilterChipFormat; dropping or
                // reordering one leaves the composer's group stack unbalanced.
                innerComposer.startReplaceableGroup(-483455358);
                MeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(verticalArrangement, horizontalAlignment, innerComposer, 54);
                innerComposer.startReplaceableGroup(-1323940314);
                int compoundKey = ComposablesKt.getCurrentCompositeKeyHash(innerComposer, 0);
                CompositionLocalMap localMap = innerComposer.getCurrentCompositionLocalMap();
                ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
                Function0<ComposeUiNode> factory = nodeCompanion.getConstructor();
                Function3<SkippableUpdater<ComposeUiNode>, Composer, Integer, Unit> materializer = LayoutKt.materializerOf(fillWidth);
                // Layout nodes can only be created with an applier present; invalidApplier raises
                // an error otherwise.
                if (innerComposer.getApplier() == null) {
                    ComposablesKt.invalidApplier();
                }
                innerComposer.startReusableNode();
                // A fresh node is created on first insertion; on later runs the existing node is
                // reused and only its properties are updated.
                if (innerComposer.getInserting()) {
                    innerComposer.createNode(factory);
                } else {
                    innerComposer.useNode();
                }
                Composer updater = innerComposer;
                UpdaterFwd.set(updater, measurePolicy, nodeCompanion.getSetMeasurePolicy());
                UpdaterFwd.set(updater, localMap, nodeCompanion.getSetResolvedCompositionLocals());
                Function2 setCompositeKeyHash = nodeCompanion.getSetCompositeKeyHash();
                // The composite key hash is pushed into the node only when inserting, or when it
                // differs from the value remembered last time, which avoids a redundant update on
                // each run.
                if (updater.getInserting() || !Intrinsics.areEqual(updater.rememberedValue(), compoundKey)) {
                    updater.updateRememberedValue(compoundKey);
                    updater.apply(compoundKey, setCompositeKeyHash);
                }
                // The materializer applies the full-width modifier to the node before its children
                // are emitted.
                materializer.invoke((SkippableUpdater) UpdaterFwd.skippableUpdater(innerComposer), innerComposer, 0);
                innerComposer.startReplaceableGroup(2058660585);
                ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
                TextKtFwd.Text(StringResources_androidKt.stringResource(2131952076, innerComposer, 6),
                        innerComposer, 0);
                float spacing = 6;
                SpacerKt.Spacer(forwarders.SizeKtFwd.height(modifierCompanion, spacing), innerComposer, 6);
                // Reading both states here subscribes this body to them, so a chip toggle re-runs
                // it and passes the new set down.
                List chips = ScanHistoryDialogsKt.getChipList(stateCheckList);
                Set checked = ScanHistoryDialogsKt.getCheckedSet(multipleChecked);
                // The toggle handler is rebuilt only when the checked-state object changes; it
                // reads and writes through that state, so one instance serves every later toggle.
                // Example: from checked {1}, tapping chip 3 gives {1, 3}, and tapping chip 1 then
                // gives {3}.
                innerComposer.startReplaceableGroup(84501133);
                boolean invalid = innerComposer.changed(multipleChecked);
                Object rememberedToggle = innerComposer.rememberedValue();
                if (invalid || rememberedToggle == Composer.Companion.getEmpty()) {
                    rememberedToggle = new ToggleChipSelectionHandler(multipleChecked);
                    innerComposer.updateRememberedValue(rememberedToggle);
                }
                Function1 onChipClick = (Function1) rememberedToggle;
                innerComposer.endReplaceableGroup();
                // 0L is ignored here: $default 1 makes FilterChipEachRow use its own default
                // color.
                ScanHistoryDialogsKt.FilterChipEachRow(0L, chips, checked, onChipClick, innerComposer, 576, 1);
                SpacerKt.Spacer(forwarders.SizeKtFwd.height(modifierCompanion, 16), innerComposer, 6);
                // The format string resource receives the current format as its single argument,
                // so this text follows every selection.
                TextKtFwd.Text(StringResources_androidKt.stringResource(2131952034, new Object[]{stateSelectFormat.getValue()},
                        innerComposer, 70),
                        innerComposer, 0);
                SpacerKt.Spacer(forwarders.SizeKtFwd.height(modifierCompanion, spacing), innerComposer, 6);
                // Remembered with no keys, since stateSelectFormat is itself remembered and keeps
                // the same object for the life of this dialog.
                innerComposer.startReplaceableGroup(84515728);
                Object rememberedFormatHandler = innerComposer.rememberedValue();
                if (rememberedFormatHandler == Composer.Companion.getEmpty()) {
                    rememberedFormatHandler = new UpdateFormatHandler(stateSelectFormat);
                    innerComposer.updateRememberedValue(rememberedFormatHandler);
                }
                Function1 onFormatChange = (Function1) rememberedFormatHandler;
                innerComposer.endReplaceableGroup();
                // Again 0L yields to the default color through $default 1. FilterChipFormat keeps
                // its own format state, also starting at csv, and reaches stateSelectFormat only
                // through this handler, so the two agree because both start at the same value.
                ScanHistoryDialogsKt.FilterChipFormat(0L, onFormatChange, innerComposer, 48, 1);
                innerComposer.endReplaceableGroup();
                innerComposer.endNode();
                innerComposer.endReplaceableGroup();
                innerComposer.endReplaceableGroup();
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            }

            @Override
            public Object invoke(Object p1, Object p2) {
                render((Composer) p1, ((Number) p2).intValue());
                return Unit.INSTANCE;
            }
        }
        // The fourth argument is a ManageScanHistoryComposables lambda; the fifth is the body
        // built above.
        AndroidAlertDialogFwd.AlertDialog(onDismissRequest,
                (Function2) ComposableLambdaKt.composableLambda(composer, -2063686102, true, new ExportConfirmButton()),
                (Function2) ComposableLambdaKt.composableLambda(composer, -617105236, true, new ExportDismissButton()),
                ManageScanHistoryComposables.INSTANCE.getTextLambda(),
                (Function2) ComposableLambdaKt.composableLambda(composer, 1552766063, true, new ExportDialogBody()),
                composer, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Re-runs this composable when its restart scope is invalidated.
            final class ExportDialogRestart extends Lambda implements Function2 {
                ExportDialogRestart() {
                    super(2);
                }

                public final void recompose(Composer innerComposer, int changed) {
                    // Re-enters with the same context and callbacks, with the forced bit set on
                    // $changed.
                    ScanHistoryDialogsKt.ExportScanAlertDialog(context, onExport, onDismiss, innerComposer,
                            RecomposeScopeImplKt.updateChangedFlags($changed | 1));
                }

                @Override
                public Object invoke(Object p1, Object p2) {
                    recompose((Composer) p1, ((Number) p2).intValue());
                    return Unit.INSTANCE;
                }
            }
            endRestartGroup.updateScope(new ExportDialogRestart());
        }
    }

    /**
     * Private readers and writers of the dialog states; the public get/set helpers at the end
     * delegate to them.
     */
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
     * Draws a bordered, padded, full-width box holding a LazyColumn with one FilterChip per
     * chipList entry, checked when its index is in multipleChecked. Taps are reported to onClick
     * with the index. The set is never changed here, so the caller must replace it for the display
     * to change. With no skip check, each call re-renders the box and its list content.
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
        Intrinsics.checkNotNullParameter(chipList, "chipList");
        Intrinsics.checkNotNullParameter(multipleChecked, "multipleChecked");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        Composer composer = $composer.startRestartGroup(2104309949);
        // Bit 0 of $default asks for the default color, which replaces the color argument before
        // anything reads it. Example: the export dialog passes 0L with $default 1, so the chips
        // get the default color.
        if (($default & 1) != 0) {
            color = ColorKt.Color(4278228616L);
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(2104309949, $changed, -1,
                    "com.norvalio.smkpro.activities.scan.FilterChipEachRow (ManageScanHistoryActivity.kt:434)");
        }
        Modifier.Companion modifierCompanion = Modifier.Companion;
        Modifier fillWidth = SizeKt.fillMaxWidth(modifierCompanion, 1.0F);
        // Outer modifier chain: full width, padding 1, a black border of width 1 with a rounded
        // shape of radius 8, then inner padding 8.
        float borderWidth = 1;
        Modifier padded = PaddingKtFwd.padding(fillWidth, borderWidth);
        float strokeWidth = borderWidth;
        long borderColor = ColorFwd.black();
        float cornerRadius = 8;
        Modifier bordered = PaddingKtFwd.padding(BorderKtFwd.border(padded, strokeWidth, borderColor,
                RoundedCornerShapeKtFwd.roundedCornerShape(cornerRadius)), cornerRadius);
        // The same direct node setup as the dialog body, here for a Box aligned top-start; each
        // start below is closed in reverse order after the LazyColumn.
        composer.startReplaceableGroup(733328855);
        MeasurePolicy measurePolicy = BoxKt.rememberBoxMeasurePolicy(Alignment.Companion.getTopStart(), false, composer, 0);
        composer.startReplaceableGroup(-1323940314);
        int compoundKey = ComposablesKt.getCurrentCompositeKeyHash(composer, 0);
        CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
        ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
        Function0<ComposeUiNode> factory = nodeCompanion.getConstructor();
        Function3<SkippableUpdater<ComposeUiNode>, Composer, Integer, Unit> materializer = LayoutKt.materializerOf(bordered);
        if (composer.getApplier() == null) {
            ComposablesKt.invalidApplier();
        }
        composer.startReusableNode();
        if (composer.getInserting()) {
            composer.createNode(factory);
        } else {
            composer.useNode();
        }
        Composer updater = composer;
        UpdaterFwd.set(updater, measurePolicy, nodeCompanion.getSetMeasurePolicy());
        UpdaterFwd.set(updater, localMap, nodeCompanion.getSetResolvedCompositionLocals());
        Function2 setCompositeKeyHash = nodeCompanion.getSetCompositeKeyHash();
        if (updater.getInserting() || !Intrinsics.areEqual(updater.rememberedValue(), compoundKey)) {
            updater.updateRememberedValue(compoundKey);
            updater.apply(compoundKey, setCompositeKeyHash);
        }
        // Applies the bordered modifier chain to the box node.
        materializer.invoke((SkippableUpdater) UpdaterFwd.skippableUpdater(composer), composer, 0);
        composer.startReplaceableGroup(2058660585);
        BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
        Modifier listModifier = PaddingKtFwd.padding(SizeKt.fillMaxWidth(modifierCompanion, 1.0F), 4);
        // color is reassigned above, so Java local classes cannot capture it; this effectively
        // final copy is what the item content receives.
        long chipColor = color;
        // List content: one item per chipList entry, each drawn by ChipItemContent.
        final class ChipColumnContent extends Lambda implements Function1 {
            ChipColumnContent() {
                super(1);
            }

            public final void addItems(LazyListScope $this$LazyColumn) {
                Intrinsics.checkNotNullParameter($this$LazyColumn, "$this$LazyColumn");
                // Items get no key and a null content type, so they are told apart only by
                // position; an empty chipList produces an empty column.
                $this$LazyColumn.items(chipList.size(), null, index -> null, (Function4) ComposableLambdaKt.composableLambdaInstance(-226327584, true,
                        new ChipItemContent(multipleChecked, chipColor, onClick, chipList)));
            }

            @Override
            public Object invoke(Object scope) {
                addItems((LazyListScope) scope);
                return Unit.INSTANCE;
            }
        }
        ChipColumnContent content = new ChipColumnContent();
        // Another effectively final copy of color, this one for the restart lambda.
        long restartColor = color;
        LazyDslKt.LazyColumn(listModifier, null, null, false, null, null, null, false, content, composer, 6, 254);
        composer.endReplaceableGroup();
        composer.endNode();
        composer.endReplaceableGroup();
        composer.endReplaceableGroup();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Re-runs this composable when its restart scope is invalidated.
            final class FilterChipEachRowRestart extends Lambda implements Function2 {
                FilterChipEachRowRestart() {
                    super(2);
                }

                public final void recompose(Composer innerComposer, int changed) {
                    // Passes the resolved color along with the original $default, so the default
                    // is applied again on re-entry.
                    ScanHistoryDialogsKt.FilterChipEachRow(restartColor, chipList, multipleChecked, onClick, innerComposer,
                            RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
                }

                @Override
                public Object invoke(Object p1, Object p2) {
                    recompose((Composer) p1, ((Number) p2).intValue());
                    return Unit.INSTANCE;
                }
            }
            endRestartGroup.updateScope(new FilterChipEachRowRestart());
        }
    }

    /**
     * Shows json and csv as a centered, full-width LazyRow of format chips. It keeps its own
     * remembered format state, starting at csv, which the chips read and write, and reports each
     * choice to onCheckedChange. Unlike FilterChipEachRow, it can skip its body when neither
     * argument changed.
     */
    public static final void FilterChipFormat(long color, Function1<? super String, Unit> onCheckedChange,
            Composer $composer, int $changed, int $default) {
        Intrinsics.checkNotNullParameter(onCheckedChange, "onCheckedChange");
        Composer composer = $composer.startRestartGroup(321166775);
        // Color bits: 6 when the default is requested; otherwise 4 or 2 from composer.changed,
        // unless the caller already filled them.
        int colorDefault = $default & 1;
        int dirty;
        if (colorDefault != 0) {
            dirty = $changed | 6;
        } else if (($changed & 0xe) == 0) {
            dirty = $changed | (composer.changed(color) ? 4 : 2);
        } else {
            dirty = $changed;
        }
        // onCheckedChange bits: 0x30 when bit 1 of $default is set; otherwise 32 or 16 from
        // changedInstance, unless already filled.
        if (($default & 2) != 0) {
            dirty |= 0x30;
        } else if (($changed & 0x70) == 0) {
            dirty |= composer.changedInstance(onCheckedChange) ? 32 : 16;
        }
        // Worked case from the export dialog ($changed 48, $default 1): dirty becomes 48 | 6 = 54,
        // no changedInstance call is made, and 54 & 0x5b = 18, so the body is skipped whenever the
        // composer allows it.
        if ((dirty & 0x5b) == 18 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The default color is applied only on the running path; a skipped call keeps the
            // argument, which the restart lambda passes back together with $default.
            if (colorDefault != 0) {
                color = ColorKt.Color(4278228616L);
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(321166775, dirty, -1,
                        "com.norvalio.smkpro.activities.scan.FilterChipFormat (ManageScanHistoryActivity.kt:376)");
            }
            // Index 1 of this list, csv, seeds the state below. The export dialog also starts at
            // csv, so both agree before the first tap.
            List<String> listFormat = CollectionsKt.listOf(new String[]{"json", "csv"});
            // Remembered with no keys, so the selection survives recompositions of this row but
            // not removal of the row from the composition.
            composer.startReplaceableGroup(-1307708271);
            Object rememberedFormat = composer.rememberedValue();
            if (rememberedFormat == Composer.Companion.getEmpty()) {
                rememberedFormat = SnapshotStateKt.mutableStateOf(listFormat.get(1), SnapshotStateKt.structuralEqualityPolicy());
                composer.updateRememberedValue(rememberedFormat);
            }
            MutableState<String> stateFormat = (MutableState<String>) rememberedFormat;
            composer.endReplaceableGroup();
            Modifier fillWidth = SizeKt.fillMaxWidth(Modifier.Companion, 1.0F);
            Arrangement.HorizontalOrVertical arrangement = Arrangement.INSTANCE.getCenter();
            long chipColor = color;
            final class FormatRowContent extends Lambda implements Function1 {
                FormatRowContent() {
                    super(1);
                }

                public final void addItems(LazyListScope $this$LazyRow) {
                    Intrinsics.checkNotNullParameter($this$LazyRow, "$this$LazyRow");
                    // Each of the two items is drawn by FormatItemContent, which shares
                    // stateFormat and onCheckedChange.
                    $this$LazyRow.items(listFormat.size(), null, index -> null, (Function4) ComposableLambdaKt.composableLambdaInstance(243371372, true,
                            new FormatItemContent(listFormat, chipColor, stateFormat, onCheckedChange)));
                }

                @Override
                public Object invoke(Object scope) {
                    addItems((LazyListScope) scope);
                    return Unit.INSTANCE;
                }
            }
            FormatRowContent content = new FormatRowContent();
            // Writing chipColor back keeps color equal to the resolved value, which the restart
            // lambda below copies.
            color = chipColor;
            LazyDslKt.LazyRow(fillWidth, null, null, false, arrangement, null, null, false, content, composer, 24582, 238);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Copied into an effectively final local because color is reassigned above.
            long restartColor = color;
            // Re-runs this composable when its restart scope is invalidated.
            final class FilterChipFormatRestart extends Lambda implements Function2 {
                FilterChipFormatRestart() {
                    super(2);
                }

                public final void recompose(Composer innerComposer, int changed) {
                    ScanHistoryDialogsKt.FilterChipFormat(restartColor, onCheckedChange, innerComposer,
                            RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
                }

                @Override
                public Object invoke(Object p1, Object p2) {
                    recompose((Composer) p1, ((Number) p2).intValue());
                    return Unit.INSTANCE;
                }
            }
            endRestartGroup.updateScope(new FilterChipFormatRestart());
        }
    }

    private static final String formatValue(MutableState<String> state) {
        return state.getValue();
    }

    private static final void updateFormat(MutableState<String> state, String selected) {
        state.setValue(selected);
    }

    /**
     * Public accessors used by the handler classes. They take a raw MutableState and return or
     * replace the wrapped value, so callers cast as needed.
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
