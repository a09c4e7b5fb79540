package app.inject;

import android.app.Activity;
import android.app.Application;

import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import app.component.ComponentResolver;
import dagger.hilt.internal.GeneratedComponentManager;
import androidx.activity.ComponentActivity;
import dagger.hilt.android.components.ActivityRetainedComponent;

/**
 * Builds the activity component lazily and once. It uses a builder found through the retained
 * component, which survives configuration changes.
 */
public class ActivityComponentManager
        implements GeneratedComponentManager<Object>
{
    private final Object lock = new Object();
    protected final Activity activity;
    private final GeneratedComponentManager<ActivityRetainedComponent> provider;
    private volatile Object component;

    public ActivityComponentManager(Activity activity) {
        this.activity = activity;
        // The activity must be a ComponentActivity, or this cast throws at construction.
        this.provider = new ViewModelComponentProvider((ComponentActivity) activity);
    }

    protected Object createComponent() {
        // The application must implement GeneratedComponentManager. The message tells a plain Application,
        // which has no name set in the manifest, apart from another class.
        if (!(this.activity.getApplication() instanceof GeneratedComponentManager)) {
            throw new IllegalStateException("Hilt Activity must be attached to an @HiltAndroidApp Application. " + (Application.class.equals(this.activity.getApplication().getClass()) ? "Did you forget to specify your Application's class name in your manifest's <application />'s android:name attribute?" : "Found: " + this.activity.getApplication().getClass()));
        } else {
            ActivityComponentManager.ComponentBuilderProvider componentBuilderEntryPoint = ComponentResolver.resolveComponent(this.provider, ActivityComponentManager.ComponentBuilderProvider.class);
            return componentBuilderEntryPoint.builder().activity(this.activity).build();
        }
    }

    public final ComponentHolder getRetainedHolder() {
        // This cast holds because the constructor always creates a ViewModelComponentProvider.
        return ((ViewModelComponentProvider)this.provider).getViewModelHolder();
    }

    @Override
    public Object generatedComponent() {
        // Double-checked locking. The volatile field makes the built component visible to other
        // threads, and createComponent runs once unless it throws.
        if (this.component == null) {
            synchronized(this.lock) {
                if (this.component == null) {
                    this.component = this.createComponent();
                }
            }
        }

        return this.component;
    }

    public interface ComponentBuilderProvider {
        ActivityComponentBuilder builder();
    }
}
