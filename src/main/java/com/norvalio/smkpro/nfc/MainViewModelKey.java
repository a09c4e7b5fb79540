/*
 * Provides that class name as a key, throwing if it is null.
 */
package com.norvalio.smkpro.nfc;

public final class MainViewModelKey {
	public static String provide() {
		return dagger.internal.Preconditions.checkNotNullFromProvides(MainViewModelClassName.getClassName());
	}
}
