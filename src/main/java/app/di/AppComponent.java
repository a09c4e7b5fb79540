package app.di;

/**
 * Root type returned by build2; BaseApplication casts it to AppInjector.
 */
public abstract class AppComponent implements AppInjector,
        J6.b_2.b_3,
        J6.g_2.a_2,
        M6.a_2 {
}
