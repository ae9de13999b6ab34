/*
 * Parses the manifest JSON into typed parts: developer code, optional DFP source, assets by
 * creative and file name, per-zone ad variables and ad sources, templates, script, IP and
 * geography. Absent sections leave their collections empty and their fields at defaults, because
 * keys() yields nothing for a null object. The raw JSON is kept so toJSON can return what was
 * read. Getters hand out the stored maps and lists themselves.
 */
package com.pelmevex.android.service.manifest;

import com.pelmevex.android.service.JSONReader;
import com.pelmevex.android.service.geography.Address;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The app's manifest, read from <baseURL>/<appID>/manifest.json when the service starts.
 */
public class Manifest implements JSONReader {
	/**
	 * Starts empty, so toJSON before any read gives {}.
	 */
	private JSONObject json = new JSONObject();
	private Developer developer;
	private DfpAdSource dfp;
	private final Map<String, Map<String, Asset>> creatives = new HashMap<String, Map<String, Asset>>();
	private final ConcurrentMap<String, List<AdVariable>> ad_variables = new ConcurrentHashMap<String, List<AdVariable>>();
	private final Map<String, List<AdSource>> ad_sources = new HashMap<String, List<AdSource>>();
	private final List<Template> templates = new ArrayList<Template>();
	private String script;
	private String ip;
	private Address geo;

	@Override
	public void read(JSONObject json) throws JSONException {
		this.json = json;
		// Both developer and its code are required: if either is missing, a JSONException ends the
		// read.
		developer = new Developer(json.getJSONObject("developer").getString("code"));
		dfp = json.has("dfp") ? new DfpAdSource(json.getJSONObject("dfp")) : null;
		JSONObject all = json.optJSONObject("creatives");
		for (String creativeId : keys(all)) {
			Map<String, Asset> assets = new HashMap<String, Asset>();
			JSONObject files = all.getJSONObject(creativeId);
			for (String file : keys(files)) {
				JSONObject asset = files.getJSONObject(file);
				// url is required; size is 0 when absent.
				assets.put(file, new Asset(asset.getString("url"), asset.optLong("size")));
			}
			creatives.put(creativeId, assets);
		}
		all = json.optJSONObject("ad_variables");
		for (String zone : keys(all)) {
			List<AdVariable> variables = new ArrayList<AdVariable>();
			JSONArray list = all.getJSONArray(zone);
			for (int i = 0; i < list.length(); i++) {
				AdVariable variable = new AdVariable();
				// An entry without productVars keeps a null map but is still added, so list
				// positions follow the JSON array.
				JSONObject products = list.getJSONObject(i).optJSONObject("productVars");
				if (products != null) {
					variable.productVars = new HashMap<String, HashMap<String, String>>();
					for (String product : keys(products))
						variable.productVars.put(product, strings(products.getJSONObject(product)));
				}
				variables.add(variable);
			}
			ad_variables.put(zone, variables);
		}
		all = json.optJSONObject("ad_sources");
		for (String zone : keys(all)) {
			List<AdSource> sources = new ArrayList<AdSource>();
			JSONArray list = all.getJSONArray(zone);
			for (int i = 0; i < list.length(); i++) {
				JSONObject source = list.getJSONObject(i);
				// Only type "vast" becomes a VastAdSource with ad-call fields; every other type,
				// or a missing one, becomes a plain AdSource. A vast entry without adCallUri makes
				// the whole read throw.
				sources.add("vast".equals(source.optString("type")) ? new VastAdSource(source) : new AdSource(source));
			}
			ad_sources.put(zone, sources);
		}
		JSONArray list = json.optJSONArray("templates");
		// The templates array is optional; each entry needs id and url, while assets may be left
		// out.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject template = list.getJSONObject(i);
			JSONArray urls = template.optJSONArray("assets");
			List<String> assets = new ArrayList<String>();
			for (int j = 0; urls != null && j < urls.length(); j++)
				assets.add(urls.getString(j));
			templates.add(new Template(template.getLong("id"), template.getString("url"), assets));
		}
		script = json.optString("script", "");
		ip = json.optString("ip", null);
		// Fills a new Address from the geo fields whose names match its public fields; geo is null
		// when absent.
		geo = json.has("geo") ? fill(new Address(), json.getJSONObject("geo")) : null;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		// Serializes and reparses, so the caller can change the result without touching the stored
		// json.
		return new JSONObject(json.toString());
	}

	@Override
	public void toJSON(JSONObject out) throws JSONException {
		// Copies only top-level entries; nested objects and arrays are put as the same instances.
		for (String key : keys(json))
			out.put(key, json.get(key));
	}

	public Developer getDeveloper() {
		return developer;
	}

	public DfpAdSource getDfpAdSource() {
		return dfp;
	}

	public Map<String, Asset> getAssets(String creativeId) {
		return creatives.get(creativeId);
	}

	public ConcurrentMap<String, List<AdVariable>> getAd_variables() {
		return ad_variables;
	}

	/**
	 * The ad sources a zone backfills from, in order, or null when it has none.
	 */
	public List<AdSource> getAdditionalAdSources(String zone) {
		return ad_sources.get(zone);
	}

	public Template getTemplate(Long id) {
		for (Template template : templates) {
			// A null id matches nothing, and the id check comes first so the Long is never unboxed
			// while null; the first template with a matching id, in manifest order, wins.
			if (id != null && template.getId() == id)
				return template;
		}
		return null;
	}

	public String getScript() {
		return script;
	}

	public String getIp() {
		return ip;
	}

	public Address getGeo() {
		return geo;
	}

	/**
	 * A file name for the content of a URL: the same for the same URL, safe on any file system.
	 */
	public static String createIdFromURL(String url) {
		// A name-based UUID of the URL's UTF-8 bytes: 36 characters of hex digits and hyphens, so
		// a URL with slashes and a query still maps to a plain file name, and equal URLs give
		// equal names.
		return UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString();
	}

	static HashMap<String, String> strings(JSONObject json) throws JSONException {
		HashMap<String, String> map = new HashMap<String, String>();
		// A null object gives an empty map, since keys() yields nothing for it.
		for (String key : keys(json))
			map.put(key, json.getString(key));
		return map;
	}

	private static Iterable<String> keys(final JSONObject json) {
		// Each loop over the result asks json for a fresh key iterator.
		return json == null ? new ArrayList<String>() : new Iterable<String>() {
			@Override
			public java.util.Iterator<String> iterator() {
				return json.keys();
			}
		};
	}

	/**
	 * Sets the public fields of a geography object from the JSON fields of the same names.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T fill(T target, JSONObject json) throws JSONException {
		try {
			// getFields visits the public fields only, inherited ones included.
			for (Field field : target.getClass().getFields()) {
				String name = field.getName();
				Object value = field.get(target);
				if (!json.has(name))
					continue;
				// The branch goes by the runtime type of the field's current value: a String is
				// overwritten, a Map is merged into, and anything else is filled recursively from
				// the nested JSON object.
				if (value instanceof String)
					field.set(target, json.getString(name));
				else if (value instanceof Map)
					((Map<String, String>) value).putAll(strings(json.getJSONObject(name)));
				else
					fill(value, json.getJSONObject(name));
			}
		} catch (IllegalAccessException e) {
			// Reflection access failures surface as JSONException, the one checked exception read
			// declares.
			throw new JSONException(e.toString());
		}
		return target;
	}
}
