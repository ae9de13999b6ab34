/*
 * Transforms a string value for the given locale.
 */
package com.pelmevex.android.workflow;

import java.util.Locale;

public interface MapOperation {
	String invoke(String value, Locale locale);
}
