package com.norvalio.smkpro.presentation.settings;

/**
 * Provides the key derived from the {@link SettingsViewModel} class name.
 */
public final class SettingsViewModelKeyProvider {
   public static String provide() {
      return dagger.internal.Preconditions.checkNotNullFromProvides(SettingsViewModelNames.viewModelClassName());
   }
}
