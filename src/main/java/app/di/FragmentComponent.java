package app.di;

/**
 * Abstract base of FragmentComponentImpl, which hands out activity builders through activityComponentBuilder().
 */
public abstract class FragmentComponent implements
        dagger.hilt.android.components.ActivityRetainedComponent, dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
