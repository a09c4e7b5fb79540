/*
 * Contract that InjectableActivity casts the generated component to, so it can inject a
 * MainActivity.
 */
package com.norvalio.smkpro.presentation;

public interface MainActivityInjector {
    void injectMainActivity(MainActivity mainActivity);
}
