package com.pelmevex.android.service.impl;

import com.pelmevex.android.workflow.CharacterMapper;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/***
 * EncodedKeyValues is a utility for rebuilding various forms of HTTP URL's for
 * sending over the web. This consists of delimiter separated key value pairs,
 * e.g. foo1=bar1&foo2=bar2&foo=n&getfoo=n
 ***/
public class EncodedKeyValues {
	protected Map<String, String> items = new HashMap<String, String>();
	ArrayList<String> fieldReplaceChars = new ArrayList<String>();
	/**
	 * Keys in first-insertion order. toString renders in this order unless the URL contains
	 * "smartclip".
	 */
	ArrayList<String> renderOrder = new ArrayList<String>();
	protected String url;
	protected final String fieldDelimiter;
	protected final String valueDelimiter;
	final String queryDelimiter;
	protected final CharacterMapper mapper;

	/**
	 * Orders the keys "t", "p", "pl", "sz", "rnd" first, the rest alphabetically.
	 */
	static class SmartClipComparer implements Comparator<String> {
		/**
		 * Listed keys sort ahead of others in list order, so t precedes p. Sorting [zz, rnd, a, t]
		 * gives [t, rnd, a, zz].
		 */
		public int compare(String o1, String o2) {
			String[] list = { "t", "p", "pl", "sz", "rnd" };

			for (int i = 0; i < list.length; i++) {
				String v = list[i];
				if (o1.equals(v)) {
					return -1;
				} else if (o1.equals(v) && o2.equals(v)) {
					return 0;
				} else if (o2.equals(v)) {
					return 1;
				}
			}
			return o1.compareTo(o2);
		}
	}

	protected EncodedKeyValues(String queryDelimiter, String fieldDelimiter, String valueDelimiter, CharacterMapper characterMapper) {
		this.queryDelimiter = queryDelimiter;
		this.fieldDelimiter = fieldDelimiter;
		this.valueDelimiter = valueDelimiter;
		mapper = characterMapper;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return this.url;
	}

	/**
	 * Set a long value
	 * 
	 * @param key
	 * @param value
	 */
	public void setItem(String key, long value) {
		setItem(key, String.valueOf(value), true);
	}

	/**
	 * Sets a long value
	 * 
	 * @param key
	 * @param value
	 * @param shouldUrlEncode
	 *            If true, the value will be URL encoded
	 */
	public void setItem(String key, long value, boolean shouldUrlEncode) {
		setItem(key, String.valueOf(value), shouldUrlEncode);
	}

	/**
	 * Set a string value, escaping it per the mapper set.
	 * 
	 * @param key
	 * @param value
	 */
	public void setItem(String key, String value) {
		setItem(key, value, true);
	}

	/**
	 * Set a string value, optionally escaping it for use in an URL.
	 * 
	 * @param key
	 * @param value
	 * @param shouldUrlEncode
	 *            If true, the value will be URL encoded as UTF-8
	 */
	public void setItem(String key, String value, boolean shouldUrlEncode) {
		try {
			// Mapping happens before URL encoding, so the encoder sees the mapped value.
			value = mapper.replace(value);
			// Setting an existing key replaces its value but keeps its original position.
			if (!items.containsKey(key))
				renderOrder.add(key);
			items.put(key, shouldUrlEncode ? URLEncoder.encode(value, "UTF-8") : value);
		} catch (Exception e) {

		}
	}

	/**
	 * Set multiple values from a map
	 * 
	 * @param values
	 */	
	public void setItems(Map<String, String> values) {
		setItems(values, true);
	}
	
	/**
	 * Set multiple values from a map
	 * 
	 * @param values
	 * @param shouldUrlEncode If true, the values will be URL encoded
	 */	
	public void setItems(Map<String, String> values, boolean shouldUrlEncode) {
		if (values == null) {
			return;
		}
		for (Map.Entry<String, String> entry : values.entrySet()) {
			setItem(entry.getKey(), entry.getValue(), shouldUrlEncode);
		}
	}

	/**
	 * Parse key/value pairs separated by the field and value delimiters and
	 * set each one, URL encoded.
	 * 
	 * @param value
	 */
	public void parseItems(String value) {
		if (value == null) {
			return;
		}
		// Both delimiters are regular expressions. "a=1&b&c=" keeps only a, and "a=1=2" keeps a=1.
		String[] pairs = value.split(this.fieldDelimiter);
		for (String v : pairs) {
			String[] keyvalue = v.split(this.valueDelimiter);
			if (keyvalue.length >= 2) {
				// Parsed values are encoded again, so "%20" is stored as "%2520".
				setItem(keyvalue[0], keyvalue[1], true);
			}
		}
	}

	public String getItem(String key) {
		return items.get(key);
	}

	public URL toURL() throws MalformedURLException {
		return new URL(this.toString());
	}

	public URI toURI() throws URISyntaxException {
		return new URI(this.toString());
	}

	private static final Comparator<String> SMARTCLIP_COMPARER = new SmartClipComparer();

	public String toString() {
		// Sorting reorders renderOrder in place, so the order persists and later keys are appended
		// after it.
		if (this.url != null && this.url.indexOf("smartclip") >= 0) {
			Collections.sort(renderOrder, SMARTCLIP_COMPARER);
		}

		StringBuffer out = new StringBuffer();
		if (this.url != null) {
			out.append(this.url);
			out.append(this.queryDelimiter);
		}
		// With no items the result is "", even when a URL is set.
		if (renderOrder.size() < 1)
			return "";
		// The last pair is written separately so no trailing field delimiter appears, e.g.
		// url?a=1&b=2.
		for (int i = 0; i < renderOrder.size() - 1; i++) {
			String key = renderOrder.get(i);
			out.append(key).append(this.valueDelimiter).append(items.get(key)).append(this.fieldDelimiter);
		}
		String key = renderOrder.get(renderOrder.size() - 1);
		out.append(key).append(this.valueDelimiter).append(items.get(key));
		return out.toString();
	}
}
