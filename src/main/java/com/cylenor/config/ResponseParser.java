/*
 * Turns a reply into a flat map from top-level names to strings, substituting the shared failure
 * reply for text that does not parse.
 */
package com.cylenor.config;

import com.cylenor.net.NetConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 解析表单请求(utils.HttpUtil.postForm)的JSON应答
 */
public class ResponseParser {

	/** 顶层各字段转为字符串(嵌套的列表和对象为其JSON文本)；空或非JSON应答按"网络或系统异常"(transStat为E)返回 */
	public static HashMap<String, String> parseResponse(String response) {
		JSONObject json;
		try {
			// A null reply is treated as empty text, which JSONObject rejects, so null, blank and
			// non-object text all fall back to NetConstants.emptyResponse.
			json = new JSONObject(response == null ? "" : response.trim());
		} catch (JSONException e) {
			try {
				// If emptyResponse itself does not parse, an IllegalStateException is thrown
				// rather than an empty map being returned.
				json = new JSONObject(NetConstants.emptyResponse);
			} catch (JSONException never) {
				throw new IllegalStateException(never);
			}
		}
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// opt plus String.valueOf turns nested objects and arrays into their JSON text and a
			// JSON null into "null".
			map.put(key, String.valueOf(json.opt(key)));
		}
		return map;
	}
}
