package com.norvalio.smkpro.presentation.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;

public final class SettingsActivity extends BaseSettingsActivity {
  @SuppressLint("UnusedBoxWithConstraintsScope")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    c.e_2.b(this, null, SettingsComposables.instance.getSwitchContent(), 1, null);
  }
}
