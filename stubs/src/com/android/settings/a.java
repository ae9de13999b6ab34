// Stand-in for a repackaged advertising-id client (not served): hands on to Google's real
// AdvertisingIdClient.
package com.android.settings;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class a {
	public static c a(Context context) throws Exception {
		AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
		return new c(info.getId(), info.isLimitAdTrackingEnabled());
	}
}
