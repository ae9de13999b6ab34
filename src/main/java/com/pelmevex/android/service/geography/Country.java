package com.pelmevex.android.service.geography;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents a country.
 */
public class Country {
	/**
	 * The two-character ISO code for this country.
	 * 
	 * Example: US.
	 */
	public String isoCode = "";

	/**
	 * The name of the country.
	 * 
	 * Example: United States
	 */
	public String name = "";

	/**
	 * The unique value given by Maxmind to this location (i.e. this country).
	 */
	public String geoNameId = "";

	/**
	 * Map of country names in different languages. See
	 * <a href="http://www.maxmind.com/app/iso639">MaxMind Language Codes</a> for
	 * more information about available languages.
	 * 
	 * Example:
	 * 
	 * { "zh-CN": "美国", en: "United States" }
	 */
	public Map<String, String> names = new HashMap<String, String>();
}
