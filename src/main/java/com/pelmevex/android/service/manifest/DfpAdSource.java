/*
 * Reads the DFP source settings from its JSON object; missing strings default to empty, except
 * adServerUrl, which stays null.
 */
package com.pelmevex.android.service.manifest;

import org.json.JSONObject;

/**
 * The app's DoubleClick (DFP) ad source: the manifest's "dfp" object.
 */
public class DfpAdSource extends AdSource {
	private final String baseURI;
	private final String adServerUrl;
	private final String uriProperties;
	private final String features;
	private final String size;

	public DfpAdSource(JSONObject json) {
		super(json);
		baseURI = json.optString("baseURI", "");
		adServerUrl = json.optString("adServerUrl", null);
		uriProperties = json.optString("uriProperties", "");
		features = json.optString("features", "");
		// The size value is read here and is what getUriPropertiesFromManifest returns.
		size = json.optString("size", "");
	}

	public String getBaseURI() {
		return baseURI;
	}

	public String getAdServerUrl() {
		return adServerUrl;
	}

	public String getUriProperties() {
		return uriProperties;
	}

	public String getFeatures() {
		return features;
	}

	public String getUriPropertiesFromManifest() {
		return size;
	}
}
