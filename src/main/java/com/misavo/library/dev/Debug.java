/*
 * Writes messages to the Android log under the one tag "misavo", with one static method per level:
 * verbose, debug, warning and error.
 */
package com.misavo.library.dev;

import android.util.Log;

public class Debug {
	private static final String TAG = "misavo";

	public static void v(String message) {
		Log.v(TAG, message);
	}

	public static void d(String message) {
		Log.d(TAG, message);
	}

	public static void w(String message) {
		Log.w(TAG, message);
	}

	public static void e(String message) {
		Log.e(TAG, message);
	}
}
