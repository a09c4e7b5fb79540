/*
 * Holds one integer identifier constant, set once when the class initializes.
 */
package app.resources;

public final class IdsBlockA {

    public static final int resIdA;

    static {
        resIdA = 0x7f030003;
    }
}
