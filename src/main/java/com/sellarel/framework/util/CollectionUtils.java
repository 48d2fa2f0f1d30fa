/*
 * Null-tolerant collection check.
 */
package com.sellarel.framework.util;

import java.util.Collection;

public class CollectionUtils {

	/**
	 * @return true for null or no elements
	 */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
}
