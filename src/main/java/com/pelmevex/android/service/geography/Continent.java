package com.pelmevex.android.service.geography;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents a continent.
 */
public class Continent {
	/**
	 * The two-character ISO code for this continent.
	 * 
	 * Example: NA.
	 */
	public String isoCode = "";
	
	/**
	 * The unique value given by Maxmind to this location (i.e. this continent).
	 */
	public String geoNameId = "";
	
	/**
	 * The name of the continent.
	 * 
	 * Example: North America
	 */
	public String name = "";
	
	/**
	 * Map of continent names in different languages. See
	 * <a href="http://www.maxmind.com/app/iso639">MaxMind Language Codes</a>
	 * for more information about available languages.
	 * 
	 * Example:
	 * 
	 * { "zh-CN": "北美洲", en: "North America" }
	 */
	public Map<String, String> names = new HashMap<String, String>();
}
