// Stand-in for the Fyber SDK's FyberLogger (the Fyber SDK is not served): writes to android.util.Log.
package com.fyber.utils;

import android.util.Log;

public class FyberLogger {
	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void w(String tag, String message) {
		Log.w(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
