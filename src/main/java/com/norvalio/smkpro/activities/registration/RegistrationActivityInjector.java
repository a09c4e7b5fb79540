/*
 * Declares the injection method that injectOnce calls on the generated component.
 */
package com.norvalio.smkpro.activities.registration;

public interface RegistrationActivityInjector {

    void injectRegistrationActivity(RegistrationActivity activity);
    
 }
