/*
 * Returns one constant fully qualified class name string to callers.
 */
package app.about;

public final class AboutViewModelName {

    public static String getViewModelClassName() {
        return "com.norvalio.smkpro.presentation.about.AboutViewModel";
    }
}
