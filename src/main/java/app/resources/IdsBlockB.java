/*
 * Holds three integer identifier constants, each assigned exactly once below.
 */
package app.resources;

public final class IdsBlockB {

    public static final int resIdBa;
    public static final int resIdBb;
    public static final int resIdBc;

    static {
        // Each blank final needs exactly one assignment here, or compilation fails.
        resIdBa = 0x7f050003;
        resIdBb = 0x7f050004;
        resIdBc = 0x7f050007;
    }
}
