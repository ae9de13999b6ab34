package com.misavo.library.tracking;

import android.content.Context;

/**
 * The advertising id and the limit-ad-tracking flag, as AdvertisingIdTask last found them.
 */
public final class AdvertisingId {
	public static String id = "";
	public static boolean limitAdTracking = false;

	/**
	 * Looks the advertising id up in the background.
	 */
	public static void lookUp(Context context) {
		new AdvertisingIdTask(context).execute(new Void[0]);
	}
}
