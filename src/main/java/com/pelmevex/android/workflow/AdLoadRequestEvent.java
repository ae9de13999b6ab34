package com.pelmevex.android.workflow;

import java.util.HashMap;

/**
 * A game's request to load an ad for a zone, with the variables it passes to the ad.
 */
public class AdLoadRequestEvent {
	private final String zone;
	private final HashMap<String, String> mbrixVars;

	public AdLoadRequestEvent(String zone, HashMap<String, String> mbrixVars) {
		this.zone = zone;
		this.mbrixVars = mbrixVars;
	}

	public String getZone() {
		return zone;
	}

	public HashMap<String, String> getMbrixVars() {
		return mbrixVars;
	}
}
