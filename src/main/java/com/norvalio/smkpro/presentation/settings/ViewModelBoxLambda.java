/*
 * Innermost settings content. Inside the BoxWithConstraints scope it resolves SettingsViewModel
 * from the current ViewModelStoreOwner through a Hilt view-model factory. It then renders
 * SettingsScreen with the NavHostController and padding captured at construction. The view-model
 * lookup sits inside two nested replaceable groups, which are closed before SettingsScreen runs.
 */
package com.norvalio.smkpro.presentation.settings;

import androidx.compose.foundation.layout.PaddingValues;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.navigation.NavHostController;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ViewModelBoxLambda extends Lambda implements Function3 {
  final NavHostController locals;
  final PaddingValues paddingValues;

  ViewModelBoxLambda(NavHostController locals, PaddingValues paddingValues) {
    super(3);
    this.locals = locals;
    this.paddingValues = paddingValues;
  }

  public final void renderViewModelContent(androidx.compose.foundation.layout.BoxWithConstraintsScope boxScope, Composer composer, int changed) {
    Intrinsics.checkNotNullParameter(boxScope, "$this$BoxWithConstraints");

    // 81 covers bits 1, 16 and 64. Example: changed = 16 skips while the composer is skipping, but
    // 17 (17 & 81 = 17) or 80 (80 & 81 = 80) recomposes.
    if ((changed & 81) == 16 && composer.getSkipping()) {
      composer.skipToGroupEnd();
    } else {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(1597428008, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsActivityKt.lambda-1.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SettingsActivity.kt:48)");
      }

      // Resolve the SettingsViewModel from the current ViewModelStoreOwner
      composer.startReplaceableGroup(1890788296);
      ViewModelStoreOwner currentOwner = androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner.INSTANCE.getCurrent(composer, androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner.$stable);
      // A missing owner is a hard failure rather than a fallback, so this content must sit under a
      // composition that provides LocalViewModelStoreOwner.
      if (currentOwner == null) {
        throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
      }

      ViewModelStoreOwner owner = currentOwner;
      ViewModelProvider.Factory vmFactory = androidx.hilt.navigation.compose.HiltViewModelKt.createHiltViewModelFactory(owner, composer, 0);
      composer.startReplaceableGroup(1729797275);
      androidx.lifecycle.viewmodel.CreationExtras creationExtras;
      // Owners without default creation extras get CreationExtras.Empty, so viewModel always
      // receives a non-null extras object.
      if (owner instanceof HasDefaultViewModelProviderFactory) {
        creationExtras = ((HasDefaultViewModelProviderFactory) owner).getDefaultViewModelCreationExtras();
      } else {
        creationExtras = androidx.lifecycle.viewmodel.CreationExtras.Empty.INSTANCE;
      }

      // The instance is stored in the owner's ViewModelStore and created through vmFactory only on
      // first request. Later recompositions with the same owner get the same SettingsViewModel
      // back.
      SettingsViewModel viewModel = androidx.lifecycle.viewmodel.compose.ViewModelKt.viewModel(SettingsViewModel.class, owner, null, vmFactory, creationExtras, composer, 36936, 0);
      // Closes the inner group started for the lookup, then the outer one, in reverse of their
      // start order; mismatched start and end calls break the composition.
      composer.endReplaceableGroup();
      composer.endReplaceableGroup();
      SettingsScreenKt.SettingsScreen(this.locals, this.paddingValues, viewModel, composer, 520);
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
      }
    }

  }

  @Override
  public Object invoke(Object boxScope, Object composer, Object changed) {
    this.renderViewModelContent((androidx.compose.foundation.layout.BoxWithConstraintsScope) boxScope, (Composer) composer, ((Number) changed).intValue());
    return Unit.INSTANCE;
  }
}
