/*
 * Returns the component object for a holder. A holder that already is a generated component is
 * cast to the requested class, and a component manager is unwrapped recursively until one is
 * found.
 */
package app.component;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

public final class ComponentResolver {

    public static <T> T resolveComponent(Object base, Class<T> componentClass) {

        if (base instanceof GeneratedComponent) {
            return componentClass.cast(base);
        }
        if (base instanceof GeneratedComponentManager) {
            // A manager may return another manager, so recursion continues until a
            // GeneratedComponent is reached or the exception below is thrown.
            return resolveComponent(((GeneratedComponentManager<?>) base).generatedComponent(), componentClass);
        }
        throw new IllegalStateException(
                String.format("Given component holder %s does not implement %s or %s",
                        base.getClass(), GeneratedComponent.class, GeneratedComponentManager.class));
    }
}
