/*
 * Supplies the ClipViewModel class name, passed through Dagger's not-null check for provided
 * values.
 */
package com.norvalio.smkpro.activities.clip;

public final class ClipViewModelKeyProvider {
    public static String provide() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(ClipViewModelName.getViewModelClassName());
    }
}
