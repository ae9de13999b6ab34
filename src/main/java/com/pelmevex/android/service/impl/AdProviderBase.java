package com.pelmevex.android.service.impl;

import com.pelmevex.android.service.mdos.network.AdSourceProvider;

import java.util.Map;

/**
 * Base ad source provider that holds the ad source properties and fetches
 * content through Fetcher.
 */
public abstract class AdProviderBase<T> implements AdSourceProvider<T> {
	/**
	 * Null until setAdSourceProperties is called; subclasses check it before building URLs.
	 */
	protected T props = null;

	public void setAdSourceProperties(T ad) {
		props = ad;
	}

	public String retrieve(String url, Map<String, String> params) {
		return Fetcher.get(url, params);
	}
}
