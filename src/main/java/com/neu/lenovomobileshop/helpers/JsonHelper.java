/*
 * Turns JSON text into a JSONObject and reads fields from it without throwing: bad text becomes
 * null, and the getters accept that null and return their defaults, so calls can be chained with
 * no checks in between.
 */
package com.neu.lenovomobileshop.helpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe reads: a null object or an absent key gives "", 0 or null.
 */
public class JsonHelper {

	/**
	 * Malformed text returns null instead of throwing; handing that null to any getter below gives
	 * its default.
	 */
	public static JSONObject loadJSON(String aText) {
		try {
			return new JSONObject(aText);
		} catch (JSONException e) {
			return null;
		}
	}

	public static String getString(JSONObject aJson, String aKey) {
		return aJson == null ? "" : aJson.optString(aKey);
	}

	public static int getInt(JSONObject aJson, String aKey) {
		return aJson == null ? 0 : aJson.optInt(aKey);
	}

	public static long getLong(JSONObject aJson, String aKey) {
		return aJson == null ? 0 : aJson.optLong(aKey);
	}

	public static JSONArray getJSONArray(JSONObject aJson, String aKey) {
		return aJson == null ? null : aJson.optJSONArray(aKey);
	}

	/**
	 * optJSONObject also returns null when the index is out of range or the element there is not
	 * an object.
	 */
	public static JSONObject getJSONObject(JSONArray aArray, int aIndex) {
		return aArray == null ? null : aArray.optJSONObject(aIndex);
	}
}
