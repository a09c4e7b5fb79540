package com.norvalio.smkpro.activities.registration;

public final class RegistrationViewModelKeyProvider implements P6.a_2 {
    public static String getViewModelKey() {
        // The key is derived from the class name in RegistrationViewModelKeys.
        return  N6.b_2.c(RegistrationViewModelKeys.getViewModelClassName());
    }
}
