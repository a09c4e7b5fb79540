package com.norvalio.smkpro.presentation.settings;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.navigation.Navigator;
import androidx.navigation.NavHostController;

import kotlin.jvm.internal.Lambda;

final class ScaffoldContentLambda extends Lambda implements kotlin.jvm.functions.Function2 {
  public static final ScaffoldContentLambda instance = new ScaffoldContentLambda();

  ScaffoldContentLambda() {
    super(2);
  }

  public final void renderContent(Composer composer, int changed) {
    // Skip only when nothing changed and the composer allows skipping
    if (((changed & 11) != 2 || !composer.getSkipping())) {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(-1883475766, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsActivityKt.lambda-1.<anonymous> (SettingsActivity.kt:33)");
      }

      // The bottom-sheet navigator and its ModalBottomSheetLayout (accompanist navigation-material) are left
      // out: no destination here is a bottom sheet, and the compose material it needs is not served for ui 1.6.
      final NavHostController locals = androidx.navigation.compose.NavHostControllerKt.rememberNavController(new Navigator[0], composer, 8);
      ((kotlin.jvm.functions.Function2)
          androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda(composer, 774719919, true, new ScaffoldBodyLambda(locals))).invoke(
          composer,
          6);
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
