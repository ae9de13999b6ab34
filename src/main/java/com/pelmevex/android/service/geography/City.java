package com.pelmevex.android.service.geography;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents a city.
 */
public class City {

	/**
	 * The name of the city.
	 * 
	 * Example: Beverly Hills
	 */
	public String name = "";

	/**
	 * The unique value given by Maxmind to this location (i.e. this city).
	 */
	public String geoNameId = "";

	/**
	 * Map of city names in different languages. See <a
	 * href="http://www.maxmind.com/app/iso639">MaxMind Language Codes</a> for
	 * more information about available languages.
	 * 
	 * Example:
	 * 
	 * { "zh-CN": "比华利山", en: "Beverly Hills" }
	 */
	public Map<String, String> names = new HashMap<String, String>();
}
