/*
 * Returns the fully qualified ScanViewModel class name as a fixed string.
 */
package com.norvalio.smkpro.activities.scan;

public final class ScanViewModelName {

    static public String getClassName() {
        return "com.norvalio.smkpro.activities.scan.ScanViewModel";
    }
}
