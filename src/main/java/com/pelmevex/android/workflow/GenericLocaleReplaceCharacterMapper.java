/*
 * Rewrites a string by applying each literal replacement in the order added, then each
 * MapOperation with the stored locale. Later steps see earlier output: with ("ä","ae") then
 * ("a","b"), "ä" becomes "be".
 */
package com.pelmevex.android.workflow;

import java.util.ArrayList;
import java.util.Locale;

public class GenericLocaleReplaceCharacterMapper implements CharacterMapper{
	
	final Locale locale;
	final ArrayList<KeyValue> replaceChars = new ArrayList<KeyValue>();
	final ArrayList<MapOperation> operations = new ArrayList<MapOperation>(); 
	
	public GenericLocaleReplaceCharacterMapper(Locale locale) {
		this.locale = locale;
	}
	
	public void add(String character, String replacedTo) {
		replaceChars.add(new KeyValue(character, replacedTo));
	}
	
	public void add(MapOperation op) {
		operations.add(op);
	}

	@Override
	public String replace(String value) {
		for(KeyValue kv : replaceChars) {
			value = value.replace(kv.key, kv.value);
		}
		for(MapOperation op : operations) {
			value = op.invoke(value, locale);
		}
		return value;
	}
}
