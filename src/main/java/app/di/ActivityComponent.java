/*
 * Activity-level component type. It joins the app's per-activity injector interfaces with Hilt's
 * activity component and view model factory entry points, so ActivityComponentImpl in
 * DaggerAppComponent must supply every inject method and view model hook.
 * ActivityComponentBuilder.build() returns this type, and Hilt-managed activities reach their
 * injection through it.
 */
package app.di;

import com.norvalio.smkpro.activities.LanguageActivityInjector;
import com.norvalio.smkpro.activities.clip.ManageClipboardInjector;
import com.norvalio.smkpro.activities.registration.RegistrationActivityInjector;
import com.norvalio.smkpro.activities.scan.ScanHistoryActivityHandler;
import com.norvalio.smkpro.nfc.NfcActivityInjector;
import com.norvalio.smkpro.presentation.MainActivityInjector;
import com.norvalio.smkpro.presentation.iap.ActivityInjector;
import com.norvalio.smkpro.presentation.settings.SettingsActivityInjector;

public abstract class ActivityComponent implements LanguageActivityInjector,
        ManageClipboardInjector, RegistrationActivityInjector, ScanHistoryActivityHandler,
        NfcActivityInjector, MainActivityInjector, ActivityInjector, SettingsActivityInjector,
        dagger.hilt.android.components.ActivityComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint, dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
