/*
 * Exposes one static switch, which stays false because nothing here sets it.
 */
package com.velverex;

public final class Flags {
	
	private static boolean enabled = false;

	public static boolean isEnabled() {

		return enabled;
	}
}
