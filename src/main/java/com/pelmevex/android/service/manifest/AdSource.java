package com.pelmevex.android.service.manifest;

import org.json.JSONObject;

/**
 * An ad source of the manifest; its type names the AdState and workflow that serve it.
 */
public class AdSource {
	private final String type;

	public AdSource(JSONObject json) {
		type = json.optString("type", null);
	}

	public String getSourceType() {
		return type;
	}
}
