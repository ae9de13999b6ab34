/*
 * Contract for objects that load state from a JSONObject and write it back, either into a new
 * object or into a given one.
 */
package com.pelmevex.android.service;

import org.json.JSONException;
import org.json.JSONObject;

public interface JSONReader
{
	public void read(JSONObject json) throws JSONException;

	public JSONObject toJSON() throws JSONException;

	public void toJSON(JSONObject json) throws JSONException;
}
