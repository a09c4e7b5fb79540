package com.norvalio.smkpro.activities.scan;

public final class ScanViewModelTag implements P6.a_2 {

    /**
     * The tag comes from the class-name string, not from a class reference.
     */
    static public String getTag() {
        return N6.b_2.c(ScanViewModelName.getClassName());
    }
}
