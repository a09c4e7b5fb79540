/*
 * Compose body that draws the settings scaffold. It reads the background colour from the current
 * MaterialTheme colour scheme and passes it to the scaffold forwarder, together with a
 * BoxContentLambda that holds the NavHostController and is remembered under a fixed key.
 */
package com.norvalio.smkpro.presentation.settings;

import kotlin.Unit;


import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.navigation.NavHostController;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

final class ScaffoldBodyLambda extends Lambda implements kotlin.jvm.functions.Function2 {
  final NavHostController locals;

  ScaffoldBodyLambda(NavHostController locals) {
    super(2);
    this.locals = locals;
  }

  public final void renderContent(Composer composer, int changed) {
    // (changed & 11) == 2 means no parameter bits are dirty. For example, changed = 2 skips when
    // the composer allows it, while 3 (3 & 11 = 3) or 10 (10 & 11 = 10) forces a redraw.
    if (((changed & 11) != 2 || !composer.getSkipping())) {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(774719919, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsActivityKt.lambda-1.<anonymous>.<anonymous> (SettingsActivity.kt:41)");
      }

      forwarders.ScaffoldKtFwd.scaffold(forwarders.ColorSchemeFwd.background(androidx.compose.material3.MaterialTheme.INSTANCE.getColorScheme(composer, androidx.compose.material3.MaterialTheme.$stable)), (Function3) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda(composer, -1386770626, true, new BoxContentLambda(this.locals)), composer, 0);
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
      }
    } else {
      composer.skipToGroupEnd();
    }
  }

  @Override
  public Object invoke(Object composer, Object changed) {
    this.renderContent((Composer) composer, ((Number) changed).intValue());
    return Unit.INSTANCE;
  }
}
