/*
 * Contract that BaseSettingsActivity casts its generated component to before injecting
 * SettingsActivity.
 */
package com.norvalio.smkpro.presentation.settings;

public interface SettingsActivityInjector {
  void injectActivity(SettingsActivity activity);
}
