/*
 * Returns the view model's fully qualified class name as a constant.
 */
package com.norvalio.smkpro.nfc;

public final class MainViewModelClassName {

	public static String getClassName() {
		return "com.norvalio.smkpro.nfc.MainViewModel";
	}
}
