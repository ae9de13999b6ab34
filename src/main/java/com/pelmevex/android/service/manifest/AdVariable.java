package com.pelmevex.android.service.manifest;

import java.util.HashMap;
import java.util.Map;

/**
 * Variables a zone's ad gets for a product type, merged into the ad's mbrixVars.
 */
public class AdVariable {
	public Map<String, HashMap<String, String>> productVars;
}
