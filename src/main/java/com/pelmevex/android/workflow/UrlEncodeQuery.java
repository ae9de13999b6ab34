/*
 * Builds URL query strings through EncodedKeyValues, mapping characters under a fixed locale.
 */
package com.pelmevex.android.workflow;

import com.pelmevex.android.service.impl.EncodedKeyValues;

import java.util.Locale;

/**
 * A URL query: url?key=value&key=value, values URL-encoded.
 */
public class UrlEncodeQuery extends EncodedKeyValues {
	public UrlEncodeQuery() {
		// Uses Locale.US rather than the device's own locale.
		super("?", "&", "=", new GenericLocaleReplaceCharacterMapper(Locale.US));
	}
}
