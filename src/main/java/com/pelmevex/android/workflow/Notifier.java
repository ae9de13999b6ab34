/*
 * Reports a load result to the service's static listener and does nothing when none is set; loaded
 * picks onAdDidLoad, otherwise onAdDidFail.
 */
package com.pelmevex.android.workflow;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.PelmeVexServiceListener;

/**
 * Tells the service listener how a load ended.
 */
public class Notifier {
	private static final Notifier instance = new Notifier();

	public static Notifier getInstance() {
		return instance;
	}

	public void notifyLoaded(AdState state, boolean loaded) {
		// Read once into a local, so the null check and the call use the same listener.
		PelmeVexServiceListener listener = PelmeVexService.listener;
		if (listener == null)
			return;
		if (loaded)
			listener.onAdDidLoad(state);
		else
			listener.onAdDidFail(state);
	}
}
