package app.inject;

import factory.Factory;
import provides.ProvidedChecks;
import retained.RetainedLifecycle;

public final class ComponentModule implements Factory {
    /**
     * Supplies the retained lifecycle from ModuleHolder, passed through
     * ProvidedChecks.requireProvided before it is returned.
     */
    public static RetainedLifecycle createComponent() {
        return ProvidedChecks.requireProvided(ViewModelComponentProvider.ModuleHolder.createModule());
    }
}
