/*
 * Returns the fully qualified ClipViewModel class name as a fixed string.
 */
package com.norvalio.smkpro.activities.clip;

public final class ClipViewModelName {
    public static String getViewModelClassName() {
        return "com.norvalio.smkpro.activities.clip.ClipViewModel";
    }
}
