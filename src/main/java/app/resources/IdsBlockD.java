/*
 * Holds four integer identifier constants set during class initialization.
 */
package app.resources;

public final class IdsBlockD {

    public static final int resIdDa;
    public static final int resIdDb;
    public static final int resIdDc;
    public static final int resIdDd;

    static {
        // Being blank finals, these are not compile-time constants, so other classes read them at
        // run time.
        resIdDa = 0x7f070058;
        resIdDb = 0x7f07005a;
        resIdDc = 0x7f0700a8;
        resIdDd = 0x7f070274;
    }
}
