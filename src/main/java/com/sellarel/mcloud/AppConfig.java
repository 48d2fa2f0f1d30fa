/*
 * Global debug switch, a mutable static read wherever it is checked.
 */
package com.sellarel.mcloud;

public class AppConfig {

	/**
	 * Debug build: extra checks and logs.
	 */
	public static boolean debug = false;
}
