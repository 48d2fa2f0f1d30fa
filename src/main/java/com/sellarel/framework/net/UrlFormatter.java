/*
 * Builds full server addresses by putting the shared baseUrl before a formatted path.
 */
package com.sellarel.framework.net;

/**
 * The cloud server's address: one setting (system property "mcloud.server", default
 * http://localhost:8080) that every request path is put behind.
 */
public class UrlFormatter {

	/**
	 * Read once when the class loads; setBaseUrl changes it for every later call.
	 */
	private static String baseUrl = System.getProperty("mcloud.server", "http://localhost:8080");

	public static void setBaseUrl(String url) {
		baseUrl = url;
	}

	/**
	 * The full address of a path, formatted with the arguments.
	 */
	public static String format(String path, Object... args) {
		// "/user/%d" with 5 gives baseUrl followed by "/user/5"; a literal % in a path must be
		// written %%, or String.format throws.
		return baseUrl + String.format(path, args);
	}
}
