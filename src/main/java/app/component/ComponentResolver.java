package app.component;

import di.Component;
import di.ComponentHolder;

public final class ComponentResolver {

    /**
     * Unwraps holders recursively until a Component is reached. cast throws ClassCastException if
     * that component is not of componentClass.
     */
    public static <T> T resolveComponent(Object base, Class<T> componentClass) {

        if (base instanceof Component) {
            return componentClass.cast(base);
        }
        if (base instanceof ComponentHolder) {
            return resolveComponent(((ComponentHolder) base).getComponent(), componentClass);
        }
        throw new IllegalStateException(
                String.format("Given component holder %s does not implement %s or %s",
                        base.getClass(), Component.class, ComponentHolder.class));
    }
}
