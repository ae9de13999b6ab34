package com.misavo.library.tracking;

import android.content.Context;

/**
 * The advertising id (p) and the limit-ad-tracking flag (q), as AdvertisingIdTask last found them.
 */
public final class f {
	public static String p = "";
	public static boolean q = false;

	/**
	 * Looks the advertising id up in the background.
	 */
	public static void a(Context context) {
		new AdvertisingIdTask(context).execute(new Void[0]);
	}
}
