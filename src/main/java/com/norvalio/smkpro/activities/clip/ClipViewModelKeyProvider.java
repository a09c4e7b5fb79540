package com.norvalio.smkpro.activities.clip;

public final class ClipViewModelKeyProvider implements P6.a_2 {
    public static String getViewModelKey() {
        // The key is derived from the class name string, so renaming ClipViewModel changes it.
        return N6.b_2.c(ClipViewModelName.getViewModelClassName());
    }
}
