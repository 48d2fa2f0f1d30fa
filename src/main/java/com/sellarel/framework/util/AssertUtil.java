/*
 * Argument check that fails fast with the argument's name in the message.
 */
package com.sellarel.framework.util;

public class AssertUtil {

	/**
	 * @throws IllegalArgumentException
	 *             when the value is null, naming it
	 */
	public static void notNull(Object value, String name) {
		if (value == null) {
			throw new IllegalArgumentException(name + " must not be null");
		}
	}
}
