/*
 * Builds a DoubleClick request URL for a zone from the ad source properties and fetches it. With
 * no ad server URL, it formats the base URI, environment, zone, URI properties and a random ord
 * value. Otherwise it fills the macros and placeholders into the server URL. The properties must
 * be set first, or both getAd and getUrl log and return null.
 */
package com.pelmevex.android.service.impl;

import android.util.Log;

import com.pelmevex.android.service.manifest.DfpAdSource;
import com.pelmevex.android.trackers.Macros;

import java.util.Locale;
import java.util.Map;

/**
 * Ad source provider for DoubleClick (DFP) ad sources.
 */
public class DoubleClickAdProvider extends AdProviderBase<DfpAdSource> {

	@Override
	public String getAd(String environment, String zoneId) {
		if (props == null) {
			Loggy.adprovider("unable to fetch ad for zone " + zoneId + " ad source properties unset");
			return null;
		}

		String url = getUrl(environment, zoneId);
		return retrieve(url, null);
	}

	@Override
	public String getUrl(String environment, String zoneId) {
		if (props == null) {
			Loggy.adprovider("unable to fetch url for zone " + zoneId + " ad source properties unset");
			return null;
		}

		if (props.getAdServerUrl() == null) {
			String url = props.getBaseURI();
			// Example: base "b/", environment "e", zone "z" and properties "k=v;" give
			// "b/e/z;k=v;ord=" followed by the random number.
			String dfpUrl = String.format(Locale.US, "%s%s/%s;%sord=%d", url, environment, zoneId, props.getUriProperties(), getRandomizer());
			
			Log.d("DoubleClickAdProvider", "testdfp = " + dfpUrl);
			
			return dfpUrl;
		} else {
			String dfpUrl = props.getAdServerUrl();
			// replaceAll reads each macro key as a regular expression, and macros are filled
			// before the zone and property placeholders.
			for (Map.Entry<String, String> entry : Macros.getInstance().macros.entrySet()) {
				dfpUrl = dfpUrl.replaceAll(entry.getKey(), entry.getValue());
			}

			dfpUrl = dfpUrl.replaceAll("%ZONE%", zoneId);
			dfpUrl = dfpUrl.replaceAll("%PROPERTY%", environment);
			dfpUrl = dfpUrl.replaceAll("%FEAT%", props.getFeatures());
			dfpUrl = dfpUrl.replaceAll("%SZ%", props.getUriPropertiesFromManifest());
			// Spaces are encoded last, so spaces that come from the substituted values are covered
			// too.
			dfpUrl = dfpUrl.replaceAll(" ", "%20");

			Log.d("DoubleClickAdProvider", "testdfp = " + dfpUrl);
			return dfpUrl;
		}
	}

	private long getRandomizer() {
		// Math.random is below 1, so the result runs from 0 up to Long.MAX_VALUE and is never
		// negative.
		return (long) (Math.random() * Long.MAX_VALUE);
	}

	@Override
	public String getLogicalUrl(String environment, String zoneId) {
		return getUrl(environment, zoneId);
	}
}
