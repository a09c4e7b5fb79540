package com.norvalio.smkpro.nfc;

public final class MainViewModelKey implements P6.a_2 {
	public static String getViewModelKey() {
		// Derived from the class-name string, so both must change together.
		return N6.b_2.c(MainViewModelClassName.getClassName());
	}
}
