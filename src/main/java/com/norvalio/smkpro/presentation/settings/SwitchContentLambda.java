/*
 * Top-level settings content. It wraps scaffoldContent from SettingsComposables in AppTheme,
 * passing false for both boolean parameters. It redraws unless no parameter bits are dirty and the
 * composer can skip, and invoke unboxes the changed flags from the untyped Function2 call.
 */
package com.norvalio.smkpro.presentation.settings;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.internal.Lambda;

final class SwitchContentLambda extends Lambda implements kotlin.jvm.functions.Function2 {
  public static final SwitchContentLambda instance = new SwitchContentLambda();

  SwitchContentLambda() {
    super(2);
  }

  public final void renderContent(Composer composer, int changed) {
    if (((changed & 11) != 2 || !composer.getSkipping())) {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(-2050716584, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsActivityKt.lambda-2.<anonymous> (SettingsActivity.kt:32)");
      }

      // scaffoldContent is fetched through the singleton on every composition rather than captured
      // once, so it reflects the static field's current value.
      theme.ThemeKt.AppTheme(false, false, SettingsComposables.instance.getScaffoldContent(), composer, 384, 3);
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
