/*
 * Builds a composable language picker: a title, a button showing the display name of the selected
 * code, and a dropdown menu listing each supported (code, name) pair. One remembered boolean
 * MutableState is shared by the button's open lambda, the menu's dismiss lambda and each item's
 * click handler, and reading it during composition makes the picker recompose when it flips.
 * Picking an item passes its code to onLanguageSelected and closes the menu. selectedLanguage is
 * never changed here, so the button label only updates when the caller passes a new value. Column
 * and Box nodes are emitted by hand with start/end group calls that must stay balanced.
 */
package app.ui.row;

import java.util.Iterator;
import java.util.List;

public final class LanguageDropdownKt {
   /**
    * Each of the three non-Composer arguments must be non-null, or the checks below throw before
    * anything is composed. $changed carries the caller's change flags and is passed back unchanged
    * on restart.
    */
   public static final void LanguageDropdown(List<kotlin.Pair<String, String>> supportedLanguages, String selectedLanguage, kotlin.jvm.functions.Function1<? super String, kotlin.Unit> onLanguageSelected, androidx.compose.runtime.Composer $composer, int $changed) {
      Integer materializerChanged = 0;
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(supportedLanguages, "supportedLanguages");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(selectedLanguage, "selectedLanguage");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onLanguageSelected, "onLanguageSelected");
      // Opens the restart group that endRestartGroup closes at the end; every group started in
      // between must be ended in reverse order before that.
      androidx.compose.runtime.Composer $composer2 = $composer.startRestartGroup(1496925383);
      if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
         androidx.compose.runtime.ComposerKt.traceEventStart(1496925383, $changed, -1, "com.norvalio.smkpro.views.LanguageDropdown (LanguageDropdown.kt:18)");
      }

      // Remembered "menu expanded" state, initially closed
      $composer2.startReplaceableGroup(-1197924554);
      // On first composition the slot holds the Empty sentinel, so the state is created once;
      // later compositions get the same MutableState back, which is why the lambdas below can
      // capture it safely.
      Object it$iv = $composer2.rememberedValue();
      androidx.compose.runtime.Composer.Companion composerCompanion = androidx.compose.runtime.Composer.Companion;
      if (it$iv == composerCompanion.getEmpty()) {
         // Structural equality means setting the same Boolean again does not invalidate readers,
         // so dismissing an already closed menu triggers no recomposition.
         it$iv = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(Boolean.FALSE, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
         $composer2.updateRememberedValue(it$iv);
      }

      androidx.compose.runtime.MutableState isExpanded$delegate = (androidx.compose.runtime.MutableState) it$iv;
      $composer2.endReplaceableGroup();
      androidx.compose.ui.Modifier.Companion modifierCompanion = androidx.compose.ui.Modifier.Companion;
      // The column gets 28 in the first of the four padding arguments and zero in the rest.
      androidx.compose.ui.Modifier columnModifier = forwarders.PaddingKtFwd.padding(modifierCompanion, 28.0F, 0.0F, 0.0F, 0.0F);
      $composer2.startReplaceableGroup(-483455358);
      androidx.compose.foundation.layout.Arrangement.Vertical verticalArrangement = androidx.compose.foundation.layout.Arrangement.INSTANCE.getTop();
      androidx.compose.ui.Alignment.Companion alignmentCompanion = androidx.compose.ui.Alignment.Companion;
      // Children stack from the top and align to the start edge.
      androidx.compose.ui.layout.MeasurePolicy columnMeasurePolicy = androidx.compose.foundation.layout.ColumnKt.columnMeasurePolicy(verticalArrangement, alignmentCompanion.getStart(), $composer2, 0);
      $composer2.startReplaceableGroup(-1323940314);
      // The composite key hash and composition locals are captured before the node is created so
      // they can be pushed onto it below.
      int columnKeyHash = androidx.compose.runtime.ComposablesKt.getCurrentCompositeKeyHash($composer2, 0);
      androidx.compose.runtime.CompositionLocalMap columnLocalMap = $composer2.getCurrentCompositionLocalMap();
      androidx.compose.ui.node.ComposeUiNode.Companion nodeCompanion = androidx.compose.ui.node.ComposeUiNode.Companion;
      kotlin.jvm.functions.Function0<androidx.compose.ui.node.ComposeUiNode> columnFactory = nodeCompanion.getConstructor();
      kotlin.jvm.functions.Function3<androidx.compose.runtime.SkippableUpdater<androidx.compose.ui.node.ComposeUiNode>, androidx.compose.runtime.Composer, Integer, kotlin.Unit> columnMaterializer = androidx.compose.ui.layout.LayoutKt.materializerOf(columnModifier);
      // A node can only be emitted when the composer has an applier to attach it to.
      if ($composer2.getApplier() == null) {
         androidx.compose.runtime.ComposablesKt.invalidApplier();
      }

      $composer2.startReusableNode();
      // Inserting is true on first composition, so a fresh node is built; on later passes the
      // existing node is reused and only updated.
      if ($composer2.getInserting()) {
         $composer2.createNode(columnFactory);
      } else {
         $composer2.useNode();
      }

      androidx.compose.runtime.Composer columnUpdater = $composer2;
      forwarders.UpdaterFwd.set(columnUpdater, columnMeasurePolicy, nodeCompanion.getSetMeasurePolicy());
      forwarders.UpdaterFwd.set(columnUpdater, columnLocalMap, nodeCompanion.getSetResolvedCompositionLocals());
      kotlin.jvm.functions.Function2 setColumnKeyHash = nodeCompanion.getSetCompositeKeyHash();
      // The hash is written to the node only when inserting or when it differs from the remembered
      // one, so unchanged recompositions skip the update.
      if (columnUpdater.getInserting() || !kotlin.jvm.internal.Intrinsics.areEqual(columnUpdater.rememberedValue(), columnKeyHash)) {
         columnUpdater.updateRememberedValue(columnKeyHash);
         columnUpdater.apply(columnKeyHash, setColumnKeyHash);
      }

      // Applies the column modifier to the node just created or reused.
      columnMaterializer.invoke((androidx.compose.runtime.SkippableUpdater) forwarders.UpdaterFwd.skippableUpdater($composer2), $composer2, materializerChanged);
      $composer2.startReplaceableGroup(2058660585);
      androidx.compose.foundation.layout.ColumnScopeInstance columnScope = androidx.compose.foundation.layout.ColumnScopeInstance.INSTANCE;
      // Title text comes from a string resource, so it follows the device locale rather than the
      // selected language.
      String label = androidx.compose.ui.res.StringResources_androidKt.stringResource(2131952220, $composer2, 6);
      // The same 8 is used as the title's padding (second padding argument) and as the spacer
      // height below it.
      float spacing = 8;
      forwarders.TextKtFwd.Text(label, forwarders.PaddingKtFwd.padding(modifierCompanion, 0.0F, spacing, 0.0F, 0.0F), androidx.compose.material3.MaterialTheme.INSTANCE.getTypography($composer2, androidx.compose.material3.MaterialTheme.$stable).getTitleMedium(), $composer2, 0);
      androidx.compose.foundation.layout.SpacerKt.Spacer(forwarders.SizeKtFwd.height(modifierCompanion, spacing), $composer2, 6);
      $composer2.startReplaceableGroup(733328855);
      // Box content sits at the top-start corner; false leaves child minimum constraints
      // unpropagated.
      androidx.compose.ui.layout.MeasurePolicy boxMeasurePolicy = androidx.compose.foundation.layout.BoxKt.rememberBoxMeasurePolicy(alignmentCompanion.getTopStart(), false, $composer2, 0);
      $composer2.startReplaceableGroup(-1323940314);
      int boxKeyHash = androidx.compose.runtime.ComposablesKt.getCurrentCompositeKeyHash($composer2, 0);
      androidx.compose.runtime.CompositionLocalMap boxLocalMap = $composer2.getCurrentCompositionLocalMap();
      kotlin.jvm.functions.Function0<androidx.compose.ui.node.ComposeUiNode> boxFactory = nodeCompanion.getConstructor();
      // The box uses the bare Modifier, so it adds no padding or size of its own.
      kotlin.jvm.functions.Function3<androidx.compose.runtime.SkippableUpdater<androidx.compose.ui.node.ComposeUiNode>, androidx.compose.runtime.Composer, Integer, kotlin.Unit> boxMaterializer = androidx.compose.ui.layout.LayoutKt.materializerOf(modifierCompanion);
      if ($composer2.getApplier() == null) {
         androidx.compose.runtime.ComposablesKt.invalidApplier();
      }

      $composer2.startReusableNode();
      if ($composer2.getInserting()) {
         $composer2.createNode(boxFactory);
      } else {
         $composer2.useNode();
      }

      androidx.compose.runtime.Composer boxUpdater = $composer2;
      forwarders.UpdaterFwd.set(boxUpdater, boxMeasurePolicy, nodeCompanion.getSetMeasurePolicy());
      forwarders.UpdaterFwd.set(boxUpdater, boxLocalMap, nodeCompanion.getSetResolvedCompositionLocals());
      kotlin.jvm.functions.Function2 setBoxKeyHash = nodeCompanion.getSetCompositeKeyHash();
      if (boxUpdater.getInserting() || !kotlin.jvm.internal.Intrinsics.areEqual(boxUpdater.rememberedValue(), boxKeyHash)) {
         boxUpdater.updateRememberedValue(boxKeyHash);
         boxUpdater.apply(boxKeyHash, setBoxKeyHash);
      }

      // Box children are composed after this, inside the box node.
      boxMaterializer.invoke((androidx.compose.runtime.SkippableUpdater) forwarders.UpdaterFwd.skippableUpdater($composer2), $composer2, materializerChanged);
      $composer2.startReplaceableGroup(2058660585);
      androidx.compose.foundation.layout.BoxScopeInstance boxScope = androidx.compose.foundation.layout.BoxScopeInstance.INSTANCE;
      $composer2.startReplaceableGroup(2051115685);
      // The open-menu lambda is remembered once, so the Button receives the same instance on every
      // recomposition.
      Object openMenu = $composer2.rememberedValue();
      if (openMenu == composerCompanion.getEmpty()) {
         final class ExpandOnClick extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            ExpandOnClick() {
               super(0);
            }

            public final void expand() {
               // Only opens the menu; selection and closing are handled by the menu items and
               // dismiss lambda.
               LanguageDropdownKt.LanguageDropdown$setExpanded(isExpanded$delegate, true);
            }

            @Override
            public Object invoke() {
               this.expand();
               return kotlin.Unit.INSTANCE;
            }
         }
         openMenu = new ExpandOnClick();
         $composer2.updateRememberedValue(openMenu);
      }

      kotlin.jvm.functions.Function0 onButtonClick = (kotlin.jvm.functions.Function0) openMenu;
      $composer2.endReplaceableGroup();
      // Button content lambda; it is wrapped in composableLambda under a fixed key so it can be
      // skipped and restarted independently of the dropdown.
      final class ButtonLabel extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function3 {
         ButtonLabel() {
            super(3);
         }

         public final void renderLabel(androidx.compose.foundation.layout.RowScope $this$Button, androidx.compose.runtime.Composer $composer, int changed) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$Button, "$this$Button");
            // Example: changed = 16 gives 16 & 0x51 = 16, so when the composer is also skipping,
            // the previous label is kept and nothing is recomputed.
            if ((changed & 0x51) == 16 && $composer.getSkipping()) {
               $composer.skipToGroupEnd();
               return;
            }

            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
               androidx.compose.runtime.ComposerKt.traceEventStart(926120155, changed, -1, "com.norvalio.smkpro.views.LanguageDropdown.<anonymous>.<anonymous>.<anonymous> (LanguageDropdown.kt:26)");
            }

            // Look up the display name of the selected language code
            Iterable iterable$iv = supportedLanguages;
            String selected = selectedLanguage;
            Iterator iterator = iterable$iv.iterator();
            String languageName;
            Object element$iv;
            // Linear search for the first pair whose code equals selectedLanguage; with duplicate
            // codes the first one wins, and an empty list ends the loop at once with no match.
            do {
               boolean hasNext = iterator.hasNext();
               // Reset on every pass so that, if the loop exits with no match, languageName stays
               // null.
               languageName = null;
               if (!hasNext) {
                  element$iv = null;
                  break;
               }

               element$iv = iterator.next();
            } while (!kotlin.jvm.internal.Intrinsics.areEqual(((kotlin.Pair) element$iv).getFirst(), selected));

            kotlin.Pair match = (kotlin.Pair) element$iv;
            // Example: with pairs (en, English) and (de, Deutsch), selecting de yields Deutsch,
            // while selecting fr leaves languageName null.
            if (match != null) {
               languageName = (String) match.getSecond();
            }

            $composer.startReplaceableGroup(1197860957);
            // A code with no matching pair falls back to a string resource; the group wraps this
            // conditional resource read so slot positions stay stable.
            String text$iv = languageName == null ? androidx.compose.ui.res.StringResources_androidKt.stringResource(2131953050, $composer, 6) : languageName;
            $composer.endReplaceableGroup();
            forwarders.TextKtFwd.Text(text$iv, $composer, 0);
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
               androidx.compose.runtime.ComposerKt.traceEventEnd();
            }
         }

         @Override
         public Object invoke(Object p1, Object p2, Object p3) {
            this.renderLabel((androidx.compose.foundation.layout.RowScope) p1, (androidx.compose.runtime.Composer) p2, ((Number) p3).intValue());
            return kotlin.Unit.INSTANCE;
         }
      }
      androidx.compose.material3.ButtonKt.Button(onButtonClick, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda($composer2, 926120155, true, new ButtonLabel()), $composer2, 805306374, 510);
      // Reading the state here subscribes this restart group, so changing it through any of the
      // lambdas recomposes the picker and updates the menu's visibility.
      boolean expanded = isExpanded(isExpanded$delegate);
      $composer2.startReplaceableGroup(2051124422);
      // The dismiss lambda is remembered once, like the open lambda, and only writes false to the
      // shared state.
      Object dismissMenu = $composer2.rememberedValue();
      if (dismissMenu == composerCompanion.getEmpty()) {
         final class CollapseOnDismiss extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            CollapseOnDismiss() {
               super(0);
            }

            public final void collapse() {
               LanguageDropdownKt.LanguageDropdown$setExpanded(isExpanded$delegate, false);
            }

            @Override
            public Object invoke() {
               this.collapse();
               return kotlin.Unit.INSTANCE;
            }
         }
         dismissMenu = new CollapseOnDismiss();
         $composer2.updateRememberedValue(dismissMenu);
      }

      kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0) dismissMenu;
      $composer2.endReplaceableGroup();
      final class MenuItems extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function3 {
         MenuItems() {
            super(3);
         }

         public final void renderItems(androidx.compose.foundation.layout.ColumnScope $this$DropdownMenu, androidx.compose.runtime.Composer $composer, int changed) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$DropdownMenu, "$this$DropdownMenu");
            // Same skip rule as the button label: changed = 16 passes the mask test and, while
            // skipping, reuses the previous menu items.
            if ((changed & 0x51) == 16 && $composer.getSkipping()) {
               $composer.skipToGroupEnd();
               return;
            }

            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
               androidx.compose.runtime.ComposerKt.traceEventStart(16314232, changed, -1, "com.norvalio.smkpro.views.LanguageDropdown.<anonymous>.<anonymous>.<anonymous> (LanguageDropdown.kt:32)");
            }

            Iterable iterable$iv = supportedLanguages;
            // The callback and the expanded state are captured here and handed to each item's
            // click handler.
            kotlin.jvm.functions.Function1<String, kotlin.Unit> onSelected = (kotlin.jvm.functions.Function1<String, kotlin.Unit>) onLanguageSelected;
            androidx.compose.runtime.MutableState<Boolean> expandedState = isExpanded$delegate;
            // One menu item per (code, name) pair
            for (kotlin.Pair language : (Iterable<kotlin.Pair>) iterable$iv) {
               String code = (String) language.component1();
               String name = (String) language.component2();
               // The item label is a composableLambda under the same key for every item;
               // LanguageItemText only holds the display name.
               androidx.compose.runtime.internal.ComposableLambda itemText = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda($composer, 1499699663, true, new LanguageItemText(name));
               $composer.startReplaceableGroup(389868013);
               // Non-short-circuit | makes both changed calls run every time, so each records its
               // value in the slot table even when the first already reports a change.
               boolean invalid = $composer.changed(onSelected) | $composer.changed(code);
               Object cached = $composer.rememberedValue();
               // A new click handler is built on first composition or when the callback or the
               // code changes; the state object needs no key because it is the same remembered
               // instance every time.
               if (invalid || cached == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                  cached = new LanguageItemClick(onSelected, code, expandedState);
                  $composer.updateRememberedValue(cached);
               }

               kotlin.jvm.functions.Function0 onItemClick = (kotlin.jvm.functions.Function0) cached;
               $composer.endReplaceableGroup();
               // Items are emitted in list order with no explicit keys, so their groups are
               // matched by position across recompositions.
               androidx.compose.material3.AndroidMenu_androidKt.DropdownMenuItem((kotlin.jvm.functions.Function2) itemText, onItemClick, null, null, null, false, null, null, null, $composer, 6, 508);
            }

            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
               androidx.compose.runtime.ComposerKt.traceEventEnd();
            }
         }

         @Override
         public Object invoke(Object p1, Object p2, Object p3) {
            this.renderItems((androidx.compose.foundation.layout.ColumnScope) p1, (androidx.compose.runtime.Composer) p2, ((Number) p3).intValue());
            return kotlin.Unit.INSTANCE;
         }
      }
      // The menu shows only while expanded is true; tapping outside calls onDismiss, which closes
      // it without reporting a selection.
      forwarders.AndroidMenuFwd.DropdownMenu(expanded, onDismiss, (kotlin.jvm.functions.Function3) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda($composer2, 16314232, true, new MenuItems()), $composer2, 0);
      // Closes the groups and nodes in the exact reverse of the order they were opened: box
      // content, box node, box, then column content, column node, column.
      $composer2.endReplaceableGroup();
      $composer2.endNode();
      $composer2.endReplaceableGroup();
      $composer2.endReplaceableGroup();
      $composer2.endReplaceableGroup();
      $composer2.endNode();
      $composer2.endReplaceableGroup();
      $composer2.endReplaceableGroup();
      if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
         androidx.compose.runtime.ComposerKt.traceEventEnd();
      }

      // A non-null scope means this call can be restarted on its own; the lambda registered below
      // re-runs it with the same three arguments.
      androidx.compose.runtime.ScopeUpdateScope scopeUpdateScope = $composer2.endRestartGroup();
      if (scopeUpdateScope != null) {
         final class Recompose extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
            Recompose() {
               super(2);
            }

            public final void recompose(androidx.compose.runtime.Composer $composer, int changed) {
               // updateChangedFlags is applied to $changed with bit 1 set before the restarted
               // call.
               LanguageDropdownKt.LanguageDropdown(supportedLanguages, selectedLanguage, onLanguageSelected, $composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags($changed | 1));
            }

            @Override
            public Object invoke(Object p1, Object p2) {
               this.recompose((androidx.compose.runtime.Composer) p1, ((Number) p2).intValue());
               return kotlin.Unit.INSTANCE;
            }
         }
         scopeUpdateScope.updateScope(new Recompose());
      }
   }

   /**
    * Reads the shared menu state; calling it during composition is what subscribes the caller to
    * changes.
    */
   private static final boolean isExpanded(androidx.compose.runtime.MutableState<Boolean> $isExpanded$delegate) {
      return $isExpanded$delegate.getValue().booleanValue();
   }

   private static final void setExpanded(androidx.compose.runtime.MutableState<Boolean> $isExpanded$delegate, boolean expanded) {
      $isExpanded$delegate.setValue(expanded);
   }

   /**
    * Public entry point to the private setter, used by the open and dismiss lambdas and by
    * LanguageItemClick to write the shared state.
    */
   public static final void LanguageDropdown$setExpanded(androidx.compose.runtime.MutableState $isExpanded$delegate, boolean expanded) {
      setExpanded($isExpanded$delegate, expanded);
   }
}
