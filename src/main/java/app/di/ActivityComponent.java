package app.di;

import com.norvalio.smkpro.activities.LanguageActivityInjector;
import com.norvalio.smkpro.activities.clip.ManageClipboardInjector;
import com.norvalio.smkpro.activities.registration.RegistrationActivityInjector;
import com.norvalio.smkpro.activities.scan.ScanHistoryActivityHandler;
import com.norvalio.smkpro.nfc.NfcActivityInjector;
import com.norvalio.smkpro.presentation.MainActivityInjector;
import com.norvalio.smkpro.presentation.iap.ActivityInjector;
import com.norvalio.smkpro.presentation.settings.SettingsActivityInjector;

/**
 * Abstract base of ActivityComponentImpl, which must implement every method of each interface
 * listed here, the named activity injectors and the lettered ones alike.
 */
public abstract class ActivityComponent implements LanguageActivityInjector,
        ManageClipboardInjector, RegistrationActivityInjector, ScanHistoryActivityHandler,
        NfcActivityInjector, MainActivityInjector, ActivityInjector, SettingsActivityInjector,
        F6.a_2, I6.a_2.a_3, I6.e_2, M6.a_2 {
}
