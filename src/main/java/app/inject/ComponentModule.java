package app.inject;

import dagger.internal.Preconditions;
import dagger.hilt.android.ActivityRetainedLifecycle;

public final class ComponentModule {
    /**
     * Supplies the retained lifecycle from ModuleHolder, passed through
     * Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static ActivityRetainedLifecycle createComponent() {
        return Preconditions.checkNotNullFromProvides(ViewModelComponentProvider.ModuleHolder.createModule());
    }
}
