/*
 * Global test-mode switch, a plain mutable static.
 */
package com.sellarel.mcloud;

public class TestModeConfig {

	/**
	 * On, the app starts with a fixed test account instead of the saved login.
	 */
	public static boolean TEST_MODE = false;
}
