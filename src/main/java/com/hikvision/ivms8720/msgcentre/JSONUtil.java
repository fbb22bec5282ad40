/*
 * Reads typed values from an org.json object with a fallback. The caller's default comes back when
 * the field is missing, is JSON null, or cannot be converted, because JSONException is caught and
 * ignored. The overload is chosen by the default's type, so 0L selects the long reader and 0
 * selects the int reader. json must not be null, since the NullPointerException that a null object
 * raises is not caught.
 */
package com.hikvision.ivms8720.msgcentre;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 取值工具：字段缺失、为 null 或解析失败时返回默认值
 */
public final class JSONUtil {

	private JSONUtil() {

	}

	/**
	 * getString also accepts non-string values and returns their text form; a stored 5 comes back
	 * as "5".
	 */
	public static String getValue(JSONObject json, String field,
			String defaultValue) {
		try {
			// isNull is true for both an absent key and a JSON null, so these return the default
			// without raising an exception.
			if (!json.isNull(field)) {
				return json.getString(field);
			}
		} catch (JSONException e) {
		}

		return defaultValue;
	}

	public static int getValue(JSONObject json, String field, int defaultValue) {
		try {
			if (!json.isNull(field)) {
				return json.getInt(field);
			}
		} catch (JSONException e) {
		}

		return defaultValue;

	}

	public static long getValue(JSONObject json, String field, long defaultValue) {
		try {
			if (!json.isNull(field)) {
				return json.getLong(field);
			}
		} catch (JSONException e) {
		}
		return defaultValue;

	}

	public static boolean getValue(JSONObject json, String field,
			boolean defaultValue) {
		try {
			if (!json.isNull(field)) {
				return json.getBoolean(field);
			}
		} catch (JSONException e) {
		}

		return defaultValue;

	}

	/**
	 * The int is narrowed to a byte, so values outside -128..127 wrap; a stored 300 returns 44.
	 */
	public static byte getValue(JSONObject json, String field, byte defaultValue) {
		try {
			if (!json.isNull(field)) {
				return (byte) json.getInt(field);
			}
		} catch (JSONException e) {
		}

		return defaultValue;

	}

	public static double getValue(JSONObject json, String field,
			double defaultValue) {
		try {
			if (!json.isNull(field)) {
				return json.getDouble(field);
			}
		} catch (JSONException e) {
		}

		return defaultValue;
	}
}
