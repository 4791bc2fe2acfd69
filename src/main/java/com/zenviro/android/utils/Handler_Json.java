/*
 * Classifies text as a JSON object, a JSON array or neither by its first non-blank character only,
 * without parsing it.
 */
package com.zenviro.android.utils;

/**
 * JSON文本类型判断
 */
public class Handler_Json {
	public enum JSON_TYPE {
		JSON_TYPE_OBJECT, JSON_TYPE_ARRAY, JSON_TYPE_ERROR
	}

	public static JSON_TYPE getJSONType(String str) {
		if (str == null) {
			return JSON_TYPE.JSON_TYPE_ERROR;
		}
		str = str.trim();
		// So "{bad" still counts as an object, and null, empty and blank input all give
		// JSON_TYPE_ERROR.
		if (str.startsWith("{")) {
			return JSON_TYPE.JSON_TYPE_OBJECT;
		}
		if (str.startsWith("[")) {
			return JSON_TYPE.JSON_TYPE_ARRAY;
		}
		return JSON_TYPE.JSON_TYPE_ERROR;
	}
}
