/*
 * Injection entry point that ComponentBaseActivity.inject casts the generated component to.
 */
package com.norvalio.smkpro.activities;

public interface LanguageActivityInjector {
    void injectSelectLanguageActivity(SelectLanguageActivity selectLanguageActivity);
}
