/*
 * Keeps one static map shared by all screens, synchronized on the class for every access. contains
 * is how a stored null is told apart from a missing key, since get returns null for both.
 */
package com.sellarel.cloud.base.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Data handed from one screen to the next in memory, by key (usually the bean's class name). Null
 * values are kept too.
 */
public final class DataCache {

	private static final Map<String, Object>	data	= new HashMap<String, Object>();

	public static synchronized boolean contains(String key) {
		return data.containsKey(key);
	}

	public static synchronized Object get(String key) {
		return data.get(key);
	}

	public static synchronized void put(String key, Object value) {
		data.put(key, value);
	}
}
