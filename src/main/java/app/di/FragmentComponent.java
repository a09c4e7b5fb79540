package app.di;

/**
 * Abstract base of FragmentComponentImpl, which hands out activity builders through activityComponentBuilder().
 */
public abstract class FragmentComponent implements
        dagger.hilt.android.components.ActivityRetainedComponent, app.inject.ActivityComponentManager.ComponentBuilderProvider, app.inject.ViewModelComponentProvider.ModuleProvider,
        dagger.hilt.internal.GeneratedComponent {
}
