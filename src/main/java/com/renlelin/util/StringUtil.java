/*
 * Reports true when a JSON key holds JSONObject.NULL or an empty string; a missing key throws
 * JSONException, which is logged and gives false.
 */
package com.renlelin.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {
	public static boolean jsonValueIsNull(JSONObject json, String key) {
		boolean issNull = false;
		try {
			if(json.get(key).equals(null) || TextUtils.isEmpty(json.getString(key))) {
				issNull = true;
			}
		} catch (JSONException e) {
			issNull = false;
			DeviceUtil.logMsg("jsonValueIsNull error " + e.getLocalizedMessage());
		}
		return issNull;
	}
}
