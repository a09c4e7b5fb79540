/*
 * Holds one integer resource id as a compile-time constant for other classes.
 */
package ui;

public final class SingleIntResourceIds {
	public static final int resourceId = 2131099817;
}
