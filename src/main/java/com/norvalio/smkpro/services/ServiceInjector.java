package com.norvalio.smkpro.services;

/**
 * Injector of the service component (app.di.ServiceComponent): {@link BaseKeyboardService} casts the
 * component to it before the keyboard is created.
 */
public interface ServiceInjector {
    void inject(SmkProKeyboardIME smkProKeyboardIME);
}
