/*
 * Returns a replaced form of a string value.
 */
package com.pelmevex.android.workflow;

public interface CharacterMapper {
	String replace(String value);
}
