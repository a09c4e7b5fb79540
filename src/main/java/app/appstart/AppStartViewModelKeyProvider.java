package app.appstart;

/**
 * The Hilt view model key of AppStartViewModel: its class name.
 */
public final class AppStartViewModelKeyProvider {
    public static String provide() {
        return "com.norvalio.smkpro.presentation.appstart.AppStartViewModel";
    }
}
