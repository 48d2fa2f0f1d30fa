/*
 * Null-tolerant string checks.
 */
package com.sellarel.framework.util;

public class StringUtils {

	/**
	 * @return true for null or ""
	 */
	public static boolean isEmpty(String text) {
		// Whitespace counts as text, so " " is not empty.
		return text == null || text.length() == 0;
	}

	/**
	 * @return true when both are null or both hold the same text
	 */
	public static boolean isEqual(String a, String b) {
		// isEqual(null, "") is false.
		return a == null ? b == null : a.equals(b);
	}
}
