package app.inject;

import android.app.Application;
import android.app.Service;

import builders.ServiceComponentBuilder;
import app.component.ComponentResolver;
import core.Checks;
import core.ComponentManager;

/**
 * Builds the service component on the first component() call and caches it. This class uses no
 * lock or volatile field.
 */
public final class ServiceComponentManager implements ComponentManager<Object>
{
    private final Service service;
    private Object component;

    public ServiceComponentManager(Service service) {
        this.service = service;
    }

    private Object createComponent() {
        Application application = this.service.getApplication();
        // The application must implement ComponentManager; otherwise checkState fails with a
        // message naming its class.
        Checks.checkState(application instanceof ComponentManager, "Hilt service must be attached to an @HiltAndroidApp Application. Found: %s", new Object[]{application.getClass()});
        // The builder comes from the application component, and the service is bound into the new
        // component.
        ServiceComponentManager.ComponentBuilderProvider componentBuilderEntryPoint = ComponentResolver.resolveComponent(application, ServiceComponentManager.ComponentBuilderProvider.class);
        return componentBuilderEntryPoint.builder().bind(this.service).build();
    }

    @Override
    public Object component() {
        if (this.component == null) {
            this.component = this.createComponent();
        }

        return this.component;
    }

    public interface ComponentBuilderProvider {
        ServiceComponentBuilder builder();
    }
}
