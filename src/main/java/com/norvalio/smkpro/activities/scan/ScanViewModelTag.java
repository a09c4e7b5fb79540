/*
 * Supplies the ScanViewModel class name string, passed through Dagger's null check for provider
 * methods.
 */
package com.norvalio.smkpro.activities.scan;

public final class ScanViewModelTag {

    static public String provide() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(ScanViewModelName.getClassName());
    }
}
