package com.pelmevex.android.service.geography;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents a state or province.
 */
public class StateProvince {
	/**
	 * The ISO code for this subdivision (e.g. state, province).
	 * 
	 * Example: CA
	 */
	public String isoCode = "";

	/**
	 * The name of the subdivision.
	 * 
	 * Example: California
	 */
	public String name = "";

	/**
	 * The unique identifier given by Maxmind for this location (i.e. this
	 * state/province).
	 */
	public String geoNameId = "";

	/**
	 * Map of the subdivision names in different languages. See
	 * <a href="http://www.maxmind.com/app/iso639">MaxMind Language Codes</a>
	 * for more information about available languages.
	 * 
	 * Example:
	 * 
	 * { "zh-CN": "加利福尼亚", en: "California" }
	 */
	public Map<String, String> names = new HashMap<String, String>();
}
