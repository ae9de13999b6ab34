/*
 * Reads a VAST source's ad-call settings from its manifest entry: the required adCallUri, request
 * arguments and headers as string maps, named extra parameter sets, and an optional template ID.
 */
package com.pelmevex.android.service.manifest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A VAST ad source: the ad call and the template that shows its video.
 */
public class VastAdSource extends AdSource {
	private final String adCallUri;
	private final Map<String, String> adCallRequestArgs;
	private final Map<String, String> adCallHeaders;
	private final Map<String, AdCallParams> extraAdCallParams = new HashMap<String, AdCallParams>();
	private final Long templateId;

	public VastAdSource(JSONObject json) throws JSONException {
		super(json);
		adCallUri = json.getString("adCallUri");
		// Missing arguments give an empty map, not null, because strings yields nothing for a null
		// object.
		adCallRequestArgs = Manifest.strings(json.optJSONObject("adCallRequestArgs"));
		// Headers, unlike the arguments, stay null when the key is absent.
		adCallHeaders = json.has("adCallHeaders") ? Manifest.strings(json.getJSONObject("adCallHeaders")) : null;
		JSONObject extra = json.optJSONObject("extraAdCallParams");
		// Without extraAdCallParams the map stays empty; each named entry's params becomes an
		// AdCallParams, empty when params is absent.
		for (Iterator<String> it = extra == null ? null : extra.keys(); it != null && it.hasNext();) {
			String name = it.next();
			extraAdCallParams.put(name, new AdCallParams(Manifest.strings(extra.getJSONObject(name).optJSONObject("params"))));
		}
		// Null without a templateId, and a template lookup with null finds nothing.
		templateId = json.has("templateId") ? json.getLong("templateId") : null;
	}

	public String getAdCallUri() {
		return adCallUri;
	}

	public Map<String, String> getAdCallRequestArgs() {
		return adCallRequestArgs;
	}

	public Map<String, String> getAdCallHeaders() {
		return adCallHeaders;
	}

	public Map<String, AdCallParams> getExtraAdCallParams() {
		return extraAdCallParams;
	}

	public Long getTemplateId() {
		return templateId;
	}
}
