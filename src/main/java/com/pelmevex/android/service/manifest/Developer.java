package com.pelmevex.android.service.manifest;

/**
 * The developer of the app; its code is the property of DFP URLs and of the %PROPERTY% macro.
 */
public class Developer {
	private final String code;

	public Developer(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
