package app.onboarding;

/**
 * The Hilt view model key of OnBoardingViewModel: its class name.
 */
public final class OnBoardingViewModelKeyProvider {
    public static String provide() {
        return "com.norvalio.smkpro.presentation.onboarding.OnBoardingViewModel";
    }
}
