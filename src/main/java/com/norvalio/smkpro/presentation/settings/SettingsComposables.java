/*
 * Holds the two shared composable lambdas of the settings screen. Each wraps a singleton lambda
 * under the same key that the lambda passes to its own trace call. SettingsActivity starts from
 * switchContent, whose lambda renders scaffoldContent inside the app theme.
 */
package com.norvalio.smkpro.presentation.settings;

import kotlin.Unit;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class SettingsComposables {
  public static final SettingsComposables instance = new SettingsComposables();

  /**
   * The key -1883475766 matches the traceEventStart key used inside ScaffoldContentLambda.
   */
  public static Function2<Composer, Integer, Unit> scaffoldContent =
      (Function2<Composer, Integer, Unit>)
          (Function2)
              androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(
                  -1883475766, false, ScaffoldContentLambda.instance);

  public static Function2<Composer, Integer, Unit> switchContent =
      (Function2<Composer, Integer, Unit>)
          (Function2)
              androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(
                  -2050716584, false, SwitchContentLambda.instance);

  public final Function2<Composer, Integer, Unit> getScaffoldContent() {
    return scaffoldContent;
  }

  /**
   * Returns whatever the static field currently holds, since the field is not final.
   */
  public final Function2<Composer, Integer, Unit> getSwitchContent() {
    return switchContent;
  }
}
