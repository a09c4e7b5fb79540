/*
 * Compose screen that edits one text value and saves it to the private preferences file
 * "ndef_data" under the key "text". Across recompositions it keeps the preferences object and a
 * mutable state seeded from the stored text. It lays out a scaffold whose body is a padded column
 * holding a text field, a spacer and a full-width save button. Typing changes only the in-memory
 * state, through TextChangeHandler. The stored value changes only when the button runs
 * SaveTextAction. Both callbacks go through getText and setText.
 */
package com.norvalio.smkpro.nfc;

import androidx.compose.ui.layout.MeasurePolicy;

import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.PaddingValues;

import kotlin.Unit;

import androidx.compose.material3.TextFieldKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.CompositionLocalMap;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ShareNdefScreenKt {
    public static final void ShareNdefScreen(Composer composer, final int changed) {
        // The restart group's fixed key lets the runtime re-run just this function when state it
        // read changes. The key must stay the same between compositions.
        Composer screenComposer = composer.startRestartGroup(-2060405347);
        // When changed is 0, the caller reports no changed inputs, so if the composer allows
        // skipping, the previous output is kept.
        if (changed == 0 && screenComposer.getSkipping()) {
            screenComposer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2060405347, changed, -1, "com.norvalio.smkpro.nfc.ShareNdefScreen (ShareNdefActivity.kt:24)");
            }
            final Context context = (Context) screenComposer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            screenComposer.startReplaceableGroup(-306441600);
            Object cachedPreferences = screenComposer.rememberedValue();
            // Empty marks the first composition: the preferences are looked up once and stored in
            // the slot, and later passes reuse that object.
            if (cachedPreferences == Composer.Companion.getEmpty()) {
                cachedPreferences = context.getSharedPreferences("ndef_data", Context.MODE_PRIVATE);
                screenComposer.updateRememberedValue(cachedPreferences);
            }
            final SharedPreferences preferences = (SharedPreferences)cachedPreferences;
            screenComposer.endReplaceableGroup();
            screenComposer.startReplaceableGroup(-306438594);
            Object cachedState = screenComposer.rememberedValue();
            if (cachedState == Composer.Companion.getEmpty()) {
                // The stored text seeds the state only on the first composition, and a null result
                // becomes the empty string. Later edits to the preferences file do not reach the
                // state while this slot lives.
                String string = preferences.getString("text", "");
                if (string == null) {
                    string = "";
                }
                cachedState = SnapshotStateKt.mutableStateOf(string, SnapshotStateKt.structuralEqualityPolicy());
                screenComposer.updateRememberedValue(cachedState);
            }
            final MutableState textState = (MutableState)cachedState;
            screenComposer.endReplaceableGroup();
            final class ScaffoldContent extends Lambda implements Function3 {
                ScaffoldContent() {
                    super(3);
                }

                public final void invoke(PaddingValues padding, Composer composer, int changed) {
                    Intrinsics.checkNotNullParameter(padding, "padding");
                    // When the caller gave no information about padding, the composer compares it
                    // with the previous value and records 4 if it changed or 2 if it did not.
                    if ((changed & 0xe) == 0) {
                        changed |= composer.changed(padding) ? 4 : 2;
                    }
                    // When the flags show no relevant input changed and skipping is allowed, the
                    // body is skipped and the existing layout stays.
                    if ((changed & 0x5b) == 18 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                        return;
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-965543188, changed, -1, "com.norvalio.smkpro.nfc.ShareNdefScreen.<anonymous> (ShareNdefActivity.kt:37)");
                    }
                    androidx.compose.ui.Modifier.Companion baseModifier = androidx.compose.ui.Modifier.Companion;
                    // Modifiers apply in order: first the scaffold's padding, then 24 on every
                    // side, then the column fills whatever size remains.
                    androidx.compose.ui.Modifier columnModifier = androidx.compose.foundation.layout.SizeKt.fillMaxSize(forwarders.PaddingKtFwd.padding(androidx.compose.foundation.layout.PaddingKt.padding(baseModifier,
                            padding), 24f, 24f, 24f, 24f), 1.0F);
                    MutableState<String> state = textState;
                    SharedPreferences sharedPreferences = preferences;
                    composer.startReplaceableGroup(-483455358);
                    MeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(androidx.compose.foundation.layout.Arrangement.INSTANCE.getTop(), androidx.compose.ui.Alignment.Companion.getStart(), composer, 0);
                    composer.startReplaceableGroup(-1323940314);
                    int compositeKeyHash = androidx.compose.runtime.ComposablesKt.getCurrentCompositeKeyHash(composer, 0);
                    CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                    androidx.compose.ui.node.ComposeUiNode.Companion nodeCompanion = androidx.compose.ui.node.ComposeUiNode.Companion;
                    kotlin.jvm.functions.Function0<androidx.compose.ui.node.ComposeUiNode> factory = nodeCompanion.getConstructor();
                    Function3 materializer = androidx.compose.ui.layout.LayoutKt.modifierMaterializerOf(columnModifier);
                    if (composer.getApplier() == null) {
                        androidx.compose.runtime.ComposablesKt.invalidApplier();
                    }
                    composer.startReusableNode();
                    // On first insertion a new layout node is built from the factory; on
                    // recomposition the existing node is reused.
                    if (composer.getInserting()) {
                        composer.createNode(factory);
                    }
                    else {
                        composer.useNode();
                    }
                    Composer updater = composer;
                    forwarders.UpdaterFwd.set(updater, measurePolicy, nodeCompanion.getSetMeasurePolicy());
                    forwarders.UpdaterFwd.set(updater, localMap, nodeCompanion.getSetResolvedCompositionLocals());
                    kotlin.jvm.functions.Function2 setCompositeKeyHash = nodeCompanion.getSetCompositeKeyHash();
                    // The key hash is pushed to the node only when inserting or when it differs
                    // from the last remembered value, which avoids needless node updates.
                    if (updater.getInserting() || !Intrinsics.areEqual(updater.rememberedValue(), compositeKeyHash)) {
                        updater.updateRememberedValue(compositeKeyHash);
                        updater.apply(compositeKeyHash, setCompositeKeyHash);
                    }
                    materializer.invoke(forwarders.UpdaterFwd.skippableUpdater(composer), composer, 0);
                    composer.startReplaceableGroup(2058660585);
                    androidx.compose.foundation.layout.ColumnScopeInstance columnScope = androidx.compose.foundation.layout.ColumnScopeInstance.INSTANCE;
                    final String text = ShareNdefScreenKt.getText(state);
                    androidx.compose.ui.Modifier modifier = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(baseModifier, 1.0F);
                    // The state is seeded with a non-null string and TextChangeHandler rejects
                    // null, so ordinary typing keeps this check passing.
                    Intrinsics.checkNotNull(text);
                    composer.startReplaceableGroup(-606110369);
                    Object cachedHandler = composer.rememberedValue();
                    // The handler is remembered so the text field gets the same callback instance
                    // on every recomposition. Reusing it is valid because it captures the same
                    // remembered state object.
                    if (cachedHandler == Composer.Companion.getEmpty()) {
                        cachedHandler = new TextChangeHandler(state);
                        composer.updateRememberedValue(cachedHandler);
                    }
                    kotlin.jvm.functions.Function1 onValueChange = (kotlin.jvm.functions.Function1)cachedHandler;
                    composer.endReplaceableGroup();
                    ShareNdefActivityComposables composables = ShareNdefActivityComposables.INSTANCE;
                    // The field is fully controlled: it shows the state's text and changes only
                    // when onValueChange writes the new value back.
                    TextFieldKt.TextField(text, onValueChange, modifier, false, false, null, composables.getTextLabel(), null, null, null, null, null, null, false, null,
                            null, null, false, 0, 0, null, null, null, composer, 1573296, 0, 0, 8388536);
                    SpacerKt.Spacer(forwarders.SizeKtFwd.height(baseModifier, 16f), composer, 6);
                    // A new SaveTextAction is built on each pass, but it reads the text when
                    // clicked. It therefore saves the latest value, not the one seen in this
                    // composition.
                    androidx.compose.material3.ButtonKt.Button(new SaveTextAction(sharedPreferences, state), androidx.compose.foundation.layout.SizeKt.fillMaxWidth(baseModifier, 1.0F),
                            false, null, null, null, null, null, null, composables.getButtonContent(), composer, 805306416, 508);
                    // These ends close the groups opened above in reverse order: column content,
                    // node, layout, then column. A missing or reordered end throws the composer's
                    // group stack out of step.
                    composer.endReplaceableGroup();
                    composer.endNode();
                    composer.endReplaceableGroup();
                    composer.endReplaceableGroup();
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }

                @Override
                public Object invoke(Object object, Object object2, Object object3) {
                    invoke((PaddingValues)object, (Composer)object2, ((Number)object3).intValue());
                    return Unit.INSTANCE;
                }
            }
            // The body is wrapped as a tracked composable lambda with a fixed key, so it can
            // recompose separately from the rest of the screen.
            forwarders.ScaffoldKtFwd.scaffold(ShareNdefActivityComposables.INSTANCE.getTopBar(),
                    (Function3)androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda(screenComposer, -965543188, true, new ScaffoldContent()), screenComposer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // endRestartGroup returns null when nothing read here can trigger a restart. Otherwise the
        // Restarter calls ShareNdefScreen again with the original flags adjusted by
        // updateChangedFlags.
        ScopeUpdateScope endRestartGroup = screenComposer.endRestartGroup();
        if (endRestartGroup != null) {
            final class Restarter extends Lambda implements kotlin.jvm.functions.Function2 {
                Restarter() {
                    super(2);
                }

                public final void invoke(Composer composer, int n) {
                    ShareNdefScreenKt.ShareNdefScreen(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 0x1));
                }

                @Override
                public Object invoke(Object object, Object object2) {
                    invoke((Composer)object, ((Number)object2).intValue());
                    return Unit.INSTANCE;
                }
            }
            endRestartGroup.updateScope(new Restarter());
        }
    }

    private static final String readTextState(MutableState<String> state) {
        return state.getValue();
    }

    private static final void writeTextState(MutableState<String> state, String string) {
        state.setValue(string);
    }

    /**
     * getText reads snapshot state, so calling it during composition subscribes that scope to text
     * changes.
     */
    public static final String getText(MutableState state) {
        return ShareNdefScreenKt.readTextState(state);
    }

    /**
     * Writing a different string invalidates the scopes that read it; an equal string is ignored
     * under structural equality.
     */
    public static final void setText(MutableState state, String string) {
        ShareNdefScreenKt.writeTextState(state, string);
    }
}
