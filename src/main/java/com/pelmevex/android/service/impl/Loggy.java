package com.pelmevex.android.service.impl;

import android.util.Log;

/**
 * The SDK's debug output, under tags that start with "Pelmevex". It is written only while Enabled
 * (PelmevexAPI.setDebug) and Logcat (the logcat switch of initialize) are both on.
 */
public class Loggy {
	public static boolean Enabled = false;
	public static boolean Logcat = true;

	public static void log(String area, String message) {
		log(area, message, null);
	}

	public static void log(String area, String message, Throwable t) {
		if (Enabled && Logcat)
			Log.d("Pelmevex-" + area, message, t);
	}

	public static void API(String message) {
		log("API", message);
	}

	public static void API(String message, Throwable t) {
		log("API", message, t);
	}

	public static void service(String message) {
		log("service", message);
	}

	public static void service(String message, Throwable t) {
		log("service", message, t);
	}

	public static void manifest(String message, Throwable t) {
		log("manifest", message, t);
	}

	public static void adprovider(String message) {
		log("adprovider", message);
	}

	public static void storage(String message) {
		log("storage", message);
	}
}
