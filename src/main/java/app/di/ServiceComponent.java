package app.di;

import com.norvalio.smkpro.services.ServiceInjector;

/**
 * Abstract base of ServiceComponentImpl, which injects SmkProKeyboardIME through ServiceInjector.
 */
public abstract class ServiceComponent implements ServiceInjector,
     F6.c_2,
    M6.a_2 {
}
