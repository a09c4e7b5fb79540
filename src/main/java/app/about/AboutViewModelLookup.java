package app.about;


public final class AboutViewModelLookup {

    public static String provide() {
        // Returns whatever Preconditions.checkNotNullFromProvides gives for that class name.
        return dagger.internal.Preconditions.checkNotNullFromProvides(AboutViewModelName.getViewModelClassName());
    }
}
