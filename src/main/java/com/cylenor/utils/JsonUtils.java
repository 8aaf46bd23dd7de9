/*
 * Thin wrapper over one shared Gson instance for converting objects to JSON and back. Parse errors
 * propagate to the caller.
 */
package com.cylenor.utils;

import com.google.gson.Gson;

/**
 * JSON与对象互转(Gson)，嵌套对象解析为Gson的LinkedTreeMap
 */
public class JsonUtils {

	private static final Gson gson = new Gson();

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	public static <T> T fromJson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
