package com.fyber.mediation.mediabrix.helper;

import com.fyber.mediation.mediabrix.PelmeVexMediationAdapter;

/**
 * Holds the adapter that startAdapter registered, for the helper activity that plays its video.
 */
public class MediaBrixAdapterModel {
	private static final MediaBrixAdapterModel instance = new MediaBrixAdapterModel();

	private PelmeVexMediationAdapter adapter;

	public static MediaBrixAdapterModel getInstance() {
		return instance;
	}

	public void setPelmeVexAdapter(PelmeVexMediationAdapter adapter) {
		this.adapter = adapter;
	}

	public PelmeVexMediationAdapter getPelmeVexAdapter() {
		return adapter;
	}
}
