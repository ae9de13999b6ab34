// Stand-in for the Fyber SDK's StringUtils (the Fyber SDK is not served).
package com.fyber.utils;

public class StringUtils {
	public static boolean nullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static boolean notNullNorEmpty(String value) {
		return !nullOrEmpty(value);
	}
}
