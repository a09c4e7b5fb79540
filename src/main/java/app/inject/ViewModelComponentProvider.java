package app.inject;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import builders.RetainedComponentBuilder;
import app.component.ComponentResolver;
import dagger.hilt.internal.GeneratedComponentManager;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.activity.ComponentActivity;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityRetainedComponent;

/**
 * Keeps the retained component inside a ViewModel, so it outlives configuration changes of the
 * owning activity and is cleared with its ViewModelStore.
 */
public final class ViewModelComponentProvider implements GeneratedComponentManager<ActivityRetainedComponent> {
    private final Object lock = new Object();
    private final Context context;
    private final ViewModelStoreOwner viewModelOwner;
    private volatile ActivityRetainedComponent component;

    ViewModelComponentProvider(ComponentActivity componentActivity) {
        this.viewModelOwner = componentActivity;
        this.context = componentActivity;
    }

    private ActivityRetainedComponent createComponent() {
        // ViewModelProvider.get returns the holder already in the store when there is one. So the
        // factory below runs only on the first request for that store.
        return this.createFactory(this.viewModelOwner, this.context).get(ViewModelComponentProvider.ViewModelHolder.class).getComponent();
    }

    private ViewModelProvider createFactory(ViewModelStoreOwner owner, Context context) {
        return new ViewModelProvider(owner, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> aClass, CreationExtras creationExtras) {
                // The same holder is bound into the new component and kept in the ViewModelHolder,
                // so both refer to one instance.
                ComponentHolder savedStateHandleHolder = new ComponentHolder(creationExtras);
                //noinspection unchecked
                return (T) new ViewModelComponentProvider.ViewModelHolder(EntryPointAccessors.fromApplication(context, ViewModelComponentProvider.ViewModelComponentBuilder.class).retainedBuilder().bind(savedStateHandleHolder).build(), savedStateHandleHolder);
            }
        });
    }

    @Override
    public ActivityRetainedComponent generatedComponent() {
        // Double-checked locking over a volatile field. The component is created once unless
        // creation throws.
        if (this.component == null) {
            synchronized(this.lock) {
                if (this.component == null) {
                    this.component = this.createComponent();
                }
            }
        }

        return this.component;
    }

    /**
     * A fresh ViewModelProvider is made here, but the store returns the same ViewModelHolder that
     * component() used.
     */
    public ComponentHolder getViewModelHolder() {
        return ((ViewModelComponentProvider.ViewModelHolder)this.createFactory(this.viewModelOwner, this.context).get(ViewModelComponentProvider.ViewModelHolder.class)).getHolder();
    }

    static final class ViewModelHolder extends ViewModel {
        private final ActivityRetainedComponent component;
        private final ComponentHolder holder;

        ViewModelHolder(ActivityRetainedComponent component, ComponentHolder holder) {
            this.component = component;
            this.holder = holder;
        }

        @Override
        protected void onCleared() {
            super.onCleared();
            // Runs when the store is cleared. It resolves the retained lifecycle through the
            // component and dispatches cleared; the cast requires a RetainedLifecycleImpl.
            RetainedLifecycleImpl retainedLifecycle = (RetainedLifecycleImpl)ComponentResolver
                    .resolveComponent(this.component, ViewModelComponentProvider.ModuleProvider.class)
                    .createModule();
            retainedLifecycle.dispatchOnCleared();
        }

        ActivityRetainedComponent getComponent() {
            return this.component;
        }

        ComponentHolder getHolder() {
            return this.holder;
        }
    }

    abstract static class ModuleHolder {
        ModuleHolder() {
        }

        /**
         * Returns a new RetainedLifecycleImpl on every call.
         */
        static ActivityRetainedLifecycle createModule() {
            return new RetainedLifecycleImpl();
        }
    }

    public interface ViewModelComponentBuilder {
        RetainedComponentBuilder retainedBuilder();
    }

    public interface ModuleProvider {
        ActivityRetainedLifecycle createModule();
    }
}
