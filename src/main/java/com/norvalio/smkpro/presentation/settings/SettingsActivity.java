/*
 * Settings activity. After the base class sets up injection in onCreate, it sets its Compose
 * content to the switch-content lambda from SettingsComposables.
 */
package com.norvalio.smkpro.presentation.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;

public final class SettingsActivity extends BaseSettingsActivity {
  @SuppressLint("UnusedBoxWithConstraintsScope")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    androidx.activity.compose.ComponentActivityKt.setContent(this, null, SettingsComposables.instance.getSwitchContent());
  }
}
