/*
 * Shows a settings screen. The caller's content function fills a fresh PrefsScopeImpl with
 * entries, which are laid out in a Column as a spacer of height 12 above a full-width LazyColumn
 * whose rows come from ListContent and ItemContent. The given DataStore is provided to everything
 * inside through a composition local that is created once and kept in a static field, so nested
 * readers can reach it without passing it down. After the body, show registers a Restarter so
 * Compose can call it again with the same arguments when its scope is invalidated.
 */
package app.prefs;

import androidx.compose.runtime.SkippableUpdater;

public final class PrefsScreen {
    /**
     * Shared by all calls; it is null until the first show, and localPrefsDataStore() throws while
     * it is null.
     */
    public static androidx.compose.runtime.ProvidableCompositionLocal<androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>> localPrefsDataStore;

    /**
     * i carries the caller's change flags, and i2 marks which optional arguments take defaults: 2
     * the modifier, 4 the thickness, 8 the indent.
     */
    public static final void show(final androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences> dataStore, androidx.compose.ui.Modifier modifier, float dividerThickness, float dividerIndent, final kotlin.jvm.functions.Function1<? super PrefsScope, kotlin.Unit> content, androidx.compose.runtime.Composer composer, final int i, final int i2) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dataStore, "dataStore");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(content, "content");
        // This group must be closed by the endRestartGroup below before show returns; otherwise
        // the composer's groups would be left unbalanced.
        androidx.compose.runtime.Composer composerStartRestartGroup = composer.startRestartGroup(1342295584);
        // Example: i2 = 12 keeps the caller's modifier but uses thickness 1.0 and indent 0.0,
        // while i2 = 0 uses all three arguments as given.
        final androidx.compose.ui.Modifier modifier2 = (i2 & 2) != 0 ? androidx.compose.ui.Modifier.Companion : modifier;
        final float dividerThickness2 = (i2 & 4) != 0 ? 1.0F : dividerThickness;
        final float dividerIndent2 = (i2 & 8) != 0 ? 0.0F : dividerIndent;
        if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
            androidx.compose.runtime.ComposerKt.traceEventStart(1342295584, i, -1, "com.example.app.presentation.settings.common.PrefsScreen (PrefsScreen.kt:30)");
        }
        // Default factory of the local. It captures the dataStore of the call that created the
        // local, so a read outside any provider yields that first store, not the current one.
        final class DataStoreProvider extends kotlin.jvm.internal.Lambda<androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>> implements kotlin.jvm.functions.Function0<androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>> {
            DataStoreProvider() {
                super(0);
            }

            @Override
            public final androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences> invoke() {
                return dataStore;
            }
        }
        // Creates the shared local on the first call only, so every show provides its own
        // dataStore through the same local.
        if (localPrefsDataStore == null) {
            showSetLocalPrefsDataStore(androidx.compose.runtime.CompositionLocalKt.staticCompositionLocalOf(new DataStoreProvider()));
        }
        // A new scope is built and filled on every composition of show, and content runs before
        // any layout, so the entry count is known when ListContent reads it.
        final PrefsScopeImpl prefsScope = new PrefsScopeImpl();
        content.invoke(prefsScope);
        // Column with a top spacer followed by the lazy list of preference entries
        final class ColumnContent extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
            ColumnContent() {
                super(2);
            }

            public final void invoke(androidx.compose.runtime.Composer composer2, int i3) {
                // 11 keeps the bits 1, 2 and 8. Only when the 2 bit alone is set and the composer
                // is skipping is the whole column reused.
                if ((i3 & 11) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                    return;
                }
                if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                    androidx.compose.runtime.ComposerKt.traceEventStart(-2072510112, i3, -1, "com.example.app.presentation.settings.common.PrefsScreen.<anonymous> (PrefsScreen.kt:36)");
                }
                androidx.compose.ui.Modifier modifier5 = modifier2;
                PrefsScopeImpl prefsScope2 = prefsScope;
                float f5 = dividerThickness2;
                float f6 = dividerIndent2;
                // The Column layout is written out inline: this group, the next one, the reusable
                // node and the content group open in that order and close in reverse order below,
                // so the nesting must stay matched.
                composer2.startReplaceableGroup(-483455358);
                androidx.compose.ui.Modifier.Companion companion = androidx.compose.ui.Modifier.Companion;
                // Children stack from the top and align to the start edge.
                androidx.compose.ui.layout.MeasurePolicy measurePolicyColumnMeasurePolicy = androidx.compose.foundation.layout.ColumnKt.columnMeasurePolicy(androidx.compose.foundation.layout.Arrangement.INSTANCE.getTop(), androidx.compose.ui.Alignment.Companion.getStart(), composer2, 0);
                composer2.startReplaceableGroup(-1323940314);
                int compositeKeyHash = androidx.compose.runtime.ComposablesKt.getCurrentCompositeKeyHash(composer2, 0);
                androidx.compose.runtime.CompositionLocalMap localMap = composer2.getCurrentCompositionLocalMap();
                androidx.compose.ui.node.ComposeUiNode.Companion companion2 = androidx.compose.ui.node.ComposeUiNode.Companion;
                kotlin.jvm.functions.Function0<androidx.compose.ui.node.ComposeUiNode> constructor = companion2.getConstructor();
                // The materializer gets the bare Modifier.Companion, so the Column itself has no
                // modifier; the caller's modifier is applied to the LazyColumn instead.
                kotlin.jvm.functions.Function3<androidx.compose.runtime.SkippableUpdater<androidx.compose.ui.node.ComposeUiNode>, androidx.compose.runtime.Composer, Integer, kotlin.Unit> materializer = androidx.compose.ui.layout.LayoutKt.materializerOf(companion);
                // A missing applier is reported as an error before any node is created.
                if (composer2.getApplier() == null) {
                    androidx.compose.runtime.ComposablesKt.invalidApplier();
                }
                composer2.startReusableNode();
                // On first composition a new layout node is created; on recomposition the existing
                // one is reused.
                if (composer2.getInserting()) {
                    composer2.createNode(constructor);
                } else {
                    composer2.useNode();
                }
                androidx.compose.runtime.Composer updater = composer2;
                forwarders.UpdaterFwd.set(updater, measurePolicyColumnMeasurePolicy, companion2.getSetMeasurePolicy());
                forwarders.UpdaterFwd.set(updater, localMap, companion2.getSetResolvedCompositionLocals());
                kotlin.jvm.functions.Function2 setCompositeKeyHash = companion2.getSetCompositeKeyHash();
                // The key hash is written to the node only when inserting or when it differs from
                // the remembered value, so an unchanged hash costs no update.
                if (updater.getInserting() || !kotlin.jvm.internal.Intrinsics.areEqual(updater.rememberedValue(), compositeKeyHash)) {
                    updater.updateRememberedValue(compositeKeyHash);
                    updater.apply(compositeKeyHash, setCompositeKeyHash);
                }
                materializer.invoke((androidx.compose.runtime.SkippableUpdater) forwarders.UpdaterFwd.skippableUpdater(composer2), composer2, 0);
                composer2.startReplaceableGroup(2058660585);
                androidx.compose.foundation.layout.ColumnScopeInstance columnScopeInstance = androidx.compose.foundation.layout.ColumnScopeInstance.INSTANCE;
                androidx.compose.foundation.layout.SpacerKt.Spacer(forwarders.SizeKtFwd.height(companion, 12.0F), composer2, 6);
                androidx.compose.ui.Modifier modifierFillMaxWidth = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(modifier5, 1.0F);
                // 254 has bits 1 to 7 set, so only the modifier (position 0) and the content
                // (position 8) are passed; the other LazyColumn arguments take their defaults.
                androidx.compose.foundation.lazy.LazyDslKt.LazyColumn(modifierFillMaxWidth, null, null, false, null, null, null, false, new ListContent(prefsScope2, f5, f6), composer2, 0, 254);
                composer2.endReplaceableGroup();
                composer2.endNode();
                composer2.endReplaceableGroup();
                composer2.endReplaceableGroup();
                if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                    androidx.compose.runtime.ComposerKt.traceEventEnd();
                }
            }

            @Override
            public Object invoke(Object o, Object o1) {
                invoke((androidx.compose.runtime.Composer) o, ((Number) o1).intValue());
                return kotlin.Unit.INSTANCE;
            }
        }
        // Binds the local to this call's dataStore for the whole column, so nested readers get the
        // current store rather than the default from the first call.
        androidx.compose.runtime.CompositionLocalKt.CompositionLocalProvider(localPrefsDataStore().provides(dataStore), (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda(composerStartRestartGroup, -2072510112, true, new ColumnContent()), composerStartRestartGroup, 56);
        if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
            androidx.compose.runtime.ComposerKt.traceEventEnd();
        }
        // A null scope means no restart can be registered, so none is.
        androidx.compose.runtime.ScopeUpdateScope scopeUpdateScopeEndRestartGroup = composerStartRestartGroup.endRestartGroup();
        if (scopeUpdateScopeEndRestartGroup != null) {
            final class Restarter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
                Restarter() {
                    super(2);
                }

                public final void invoke(androidx.compose.runtime.Composer composer2, int i3) {
                    // Passes the already resolved modifier, thickness and indent with the original
                    // i2, so the defaulted ones are replaced again. i | 1 sets the lowest bit
                    // before updateChangedFlags rewrites the flags.
                    PrefsScreen.show(dataStore, modifier2, dividerThickness2, dividerIndent2, content, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(i | 1), i2);
                }

                @Override
                public Object invoke(Object o, Object o1) {
                    invoke((androidx.compose.runtime.Composer) o, ((Number) o1).intValue());
                    return kotlin.Unit.INSTANCE;
                }
            }
            scopeUpdateScopeEndRestartGroup.updateScope(new Restarter());
        }
    }

    /**
     * Returns the shared local. Before the first show has set it, this throws an
     * UninitializedPropertyAccessException naming LocalPrefsDataStore, so the final return is not
     * reached.
     */
    public static final androidx.compose.runtime.ProvidableCompositionLocal<androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>> localPrefsDataStore() {
        androidx.compose.runtime.ProvidableCompositionLocal<androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>> providableCompositionLocal = localPrefsDataStore;
        if (providableCompositionLocal != null) {
            return providableCompositionLocal;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("LocalPrefsDataStore");
        return null;
    }

    /**
     * Replaces the shared local for all later calls; a null argument throws.
     */
    public static final void showSetLocalPrefsDataStore(androidx.compose.runtime.ProvidableCompositionLocal<androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>> providableCompositionLocal) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(providableCompositionLocal, "<set-?>");
        localPrefsDataStore = providableCompositionLocal;
    }
}
