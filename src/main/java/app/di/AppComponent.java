/*
 * Root component type that AppComponentImpl extends. Through AppInjector it gives BaseApplication
 * inject(App).
 */
package app.di;

public abstract class AppComponent implements AppInjector,
        app.inject.ViewModelComponentProvider.ViewModelComponentBuilder,
        app.inject.ServiceComponentManager.ComponentBuilderProvider,
        dagger.hilt.internal.GeneratedComponent {
}
