/*
 * Returns the fully qualified SettingsViewModel class name as a fixed literal.
 */
package com.norvalio.smkpro.presentation.settings;

public final class SettingsViewModelNames {
   public static String viewModelClassName() {
      return "com.norvalio.smkpro.presentation.settings.SettingsViewModel";
   }
}
