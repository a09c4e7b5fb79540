/*
 * Single-method contract that AppComponent takes on, called once by BaseApplication.
 */
package app.di;

import com.norvalio.smkpro.App;

public interface AppInjector {
    void inject(App app);
}
