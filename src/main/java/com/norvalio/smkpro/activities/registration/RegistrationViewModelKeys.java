/*
 * Holds the fully qualified class name string used as the registration ViewModel key.
 */
package com.norvalio.smkpro.activities.registration;

public final class RegistrationViewModelKeys {
    public static String getViewModelClassName() {
        return "com.norvalio.smkpro.activities.registration.RegistrationViewModel";
    }
}
