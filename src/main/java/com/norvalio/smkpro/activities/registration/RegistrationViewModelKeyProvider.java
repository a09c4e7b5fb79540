/*
 * Provides the registration ViewModel class name, throwing NullPointerException if it is null.
 */
package com.norvalio.smkpro.activities.registration;

public final class RegistrationViewModelKeyProvider {
    public static String provide() {
        return  dagger.internal.Preconditions.checkNotNullFromProvides(RegistrationViewModelKeys.getViewModelClassName());
    }
}
