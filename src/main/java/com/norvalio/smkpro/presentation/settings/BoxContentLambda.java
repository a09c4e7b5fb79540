/*
 * Compose content handed to the scaffold. Given the scaffold's padding, it fills the available
 * size with a BoxWithConstraints whose body is a ViewModelBoxLambda carrying the same
 * NavHostController and padding. invoke adapts the untyped Function3 call by unboxing the changed
 * flags.
 */
package com.norvalio.smkpro.presentation.settings;

import androidx.compose.foundation.layout.PaddingValues;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.navigation.NavHostController;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BoxContentLambda extends Lambda implements Function3 {
  final NavHostController locals;

  BoxContentLambda(NavHostController locals) {
    super(3);
    this.locals = locals;
  }

  public final void renderContentItem(PaddingValues paddingValues, Composer composer, int changed) {
    Intrinsics.checkNotNullParameter(paddingValues, "it");

    // If the caller did not report the padding's state in the mask-14 bits, the composer is asked:
    // 4 means changed and 2 means unchanged.
    if ((changed & 14) == 0) {
      changed |= composer.changed(paddingValues) ? 4 : 2;
    }

    // Example: changed = 16 with unchanged padding becomes 18, and 18 & 91 = 18, so it skips while
    // the composer is skipping. With changed padding it becomes 20, and 20 & 91 = 16, so it
    // redraws.
    if ((changed & 91) == 18 && composer.getSkipping()) {
      composer.skipToGroupEnd();
    } else {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(-1386770626, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsActivityKt.lambda-1.<anonymous>.<anonymous>.<anonymous> (SettingsActivity.kt:44)");
      }

      androidx.compose.foundation.layout.BoxWithConstraintsKt.BoxWithConstraints(androidx.compose.foundation.layout.SizeKt.fillMaxSize(androidx.compose.ui.Modifier.Companion, 1.0F), null, false, (Function3) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda(composer, 1597428008, true, new ViewModelBoxLambda(this.locals, paddingValues)), composer, 3078, 6);
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
      }
    }
  }

  @Override
  public Object invoke(Object paddingValues, Object composer, Object changed) {
    this.renderContentItem((PaddingValues) paddingValues, (Composer) composer, ((Number) changed).intValue());
    return Unit.INSTANCE;
  }
}
