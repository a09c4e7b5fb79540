/*
 * View model component type; ViewModelComponentImpl supplies the view model provider map and the
 * empty assisted map through it.
 */
package app.di;

public abstract class ViewModelComponent
    implements
        dagger.hilt.android.components.ViewModelComponent,
        dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
