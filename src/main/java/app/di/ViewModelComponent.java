package app.di;

/**
 * Abstract base of ViewModelComponentImpl, which maps view model class names to providers.
 */
public abstract class ViewModelComponent
    implements
        F6.d_2,
        I6.c_2.d_2,
        M6.a_2 {
}
