package com.pelmevex.android.service.manifest;

import java.util.Map;

/**
 * Extra parameters of a VAST ad call; their values may hold macros.
 */
public class AdCallParams {
	private final Map<String, String> params;

	public AdCallParams(Map<String, String> params) {
		this.params = params;
	}

	public Map<String, String> getParams() {
		return params;
	}
}
