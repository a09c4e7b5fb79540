package builders;

import app.inject.ComponentHolder;

import dagger.hilt.android.components.ActivityRetainedComponent;

/**
 * Builder of the activity-retained component, as app.inject.ViewModelComponentProvider calls it:
 * Hilt's ActivityRetainedComponentBuilder over the tree's ComponentHolder.
 */
public interface RetainedComponentBuilder {
    RetainedComponentBuilder bind(ComponentHolder holder);

    ActivityRetainedComponent build();
}
