package app.inject;

import android.app.Application;
import android.app.Service;

import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import app.component.ComponentResolver;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Builds the service component on the first component() call and caches it. This class uses no
 * lock or volatile field.
 */
public final class ServiceComponentManager implements GeneratedComponentManager<Object>
{
    private final Service service;
    private Object component;

    public ServiceComponentManager(Service service) {
        this.service = service;
    }

    private Object createComponent() {
        Application application = this.service.getApplication();
        // The application must implement GeneratedComponentManager; otherwise checkState fails with a
        // message naming its class.
        Preconditions.checkState(application instanceof GeneratedComponentManager, "Hilt service must be attached to an @HiltAndroidApp Application. Found: %s", new Object[]{application.getClass()});
        // The builder comes from the application component, and the service is bound into the new
        // component.
        ServiceComponentManager.ComponentBuilderProvider componentBuilderEntryPoint = ComponentResolver.resolveComponent(application, ServiceComponentManager.ComponentBuilderProvider.class);
        return componentBuilderEntryPoint.builder().service(this.service).build();
    }

    @Override
    public Object generatedComponent() {
        if (this.component == null) {
            this.component = this.createComponent();
        }

        return this.component;
    }

    public interface ComponentBuilderProvider {
        ServiceComponentBuilder builder();
    }
}
