// Stand-in for the Fyber SDK's MediationAdapter (the Fyber SDK is not served): only the members
// the PelmeVex adapter uses, so that it compiles and runs with a host that plays Fyber's part.
package com.fyber.mediation;

import android.app.Activity;

import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;

import java.util.Map;
import java.util.Set;

public abstract class MediationAdapter {

	public abstract boolean startAdapter(Activity activity, Map<String, Object> configs);

	public abstract RewardedVideoMediationAdapter<? extends MediationAdapter> getVideoMediationAdapter();

	public abstract InterstitialMediationAdapter<? extends MediationAdapter> getInterstitialMediationAdapter();

	public abstract String getName();

	public abstract String getVersion();

	protected abstract Set<Object> getListeners();

	public static Object getConfiguration(Map<String, Object> configs, String key, Class<?> type) {
		return getConfiguration(configs, key, null, type);
	}

	/**
	 * The value under key when it is of the given class, else the default.
	 */
	public static Object getConfiguration(Map<String, Object> configs, String key, Object defaultValue, Class<?> type) {
		Object value = configs == null ? null : configs.get(key);
		return type.isInstance(value) ? value : defaultValue;
	}
}
