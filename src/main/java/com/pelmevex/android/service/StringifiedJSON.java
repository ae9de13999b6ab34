/*
 * Has JSONReader's two toJSON signatures but no read method, so it only writes.
 */
package com.pelmevex.android.service;

import org.json.JSONException;
import org.json.JSONObject;

public interface StringifiedJSON
{
	void toJSON(JSONObject json) throws JSONException;
	JSONObject toJSON() throws JSONException;
	
}
