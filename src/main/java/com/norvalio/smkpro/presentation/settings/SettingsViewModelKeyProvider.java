package com.norvalio.smkpro.presentation.settings;

/**
 * Provides the key derived from the {@link SettingsViewModel} class name.
 */
public final class SettingsViewModelKeyProvider implements P6.a_2 {
   public static String viewModelKey() {
      return N6.b_2.c(SettingsViewModelNames.viewModelClassName());
   }
}
