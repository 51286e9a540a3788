/*
 * Each getter returns defaultValue when the key is absent or holds JSON null; otherwise it returns
 * the opt conversion, which also falls back to defaultValue when the value cannot be converted.
 * The isNull test keeps a JSON null from being read as a value.
 */
package com.dalvimex.ttcash.utils;

import org.json.JSONObject;

/**
 * Lecture d'un attribut JSON, ou la valeur par défaut quand il manque.
 */
public class JsonUtils {

	public static int getIntAttribute(String key, JSONObject json, int defaultValue) {
		return json.has(key) && !json.isNull(key) ? json.optInt(key, defaultValue) : defaultValue;
	}

	public static String getStringAttribute(String key, JSONObject json, String defaultValue) {
		return json.has(key) && !json.isNull(key) ? json.optString(key, defaultValue) : defaultValue;
	}

	public static boolean getBooleanAttribute(String key, JSONObject json, boolean defaultValue) {
		return json.has(key) && !json.isNull(key) ? json.optBoolean(key, defaultValue) : defaultValue;
	}
}
