package com.google.a.a.a.a.a;

/**
 * Stand-in for a build tool's runtime helper that the compiled code calls in its catch blocks:
 * it prints the stack trace of the exception it is given.
 */
public final class a_2 {

	public static void a(Throwable throwable) {
		throwable.printStackTrace();
	}
}
