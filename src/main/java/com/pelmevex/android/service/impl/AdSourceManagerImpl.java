/*
 * Gives a provider for an ad source, and only DFP sources get one: a new DoubleClick provider that
 * holds that source's properties. The context is ignored, and one shared instance serves every
 * caller.
 */
package com.pelmevex.android.service.impl;

import android.content.Context;

import com.pelmevex.android.service.manifest.AdSource;
import com.pelmevex.android.service.manifest.DfpAdSource;
import com.pelmevex.android.service.mdos.network.AdSourceManager;
import com.pelmevex.android.service.mdos.network.AdSourceProvider;

public class AdSourceManagerImpl implements AdSourceManager {
	private static final AdSourceManagerImpl instance = new AdSourceManagerImpl();

	public static AdSourceManagerImpl getInstance(Context context) {
		return instance;
	}

	@Override
	public AdSourceProvider<?> getProvider(AdSource source) {
		// Null and non-DFP sources give null, so the request in PelmeVex.initAdController throws
		// and the ad fails.
		if (!(source instanceof DfpAdSource))
			return null;
		DoubleClickAdProvider provider = new DoubleClickAdProvider();
		provider.setAdSourceProperties((DfpAdSource) source);
		return provider;
	}
}
