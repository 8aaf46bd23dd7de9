/*
 * Sends HTTP GET and POST requests with Apache HttpClient and returns the response body as a
 * string. get appends the map as a URL query and returns the raw body or null. post sends the map
 * as a UTF-8 form and, when the JSON reply carries respData, returns that field decrypted with the
 * merchant key through DesUtil. Both build a fresh client through createClient on every call,
 * using the timeouts in NetConstants.
 */
package com.cylenor.net;

import android.text.TextUtils;

import com.cylenor.config.ServerConfig;
import com.cylenor.utils.JsonUtils;
import com.cylenor.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	/**
	 * Adapts a map entry to NameValuePair for form encoding; getValue converts the value with
	 * toString and yields null for a null value.
	 */
	static class NameValueParam implements NameValuePair {

		String name;
		Object value;

		public NameValueParam(String name, Object value) {
			super();
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value != null ? value.toString() : null;
		}
	}

	public static String get(String url, Map<String, Object> param) {
		if (param != null) {
			Set<String> keys = param.keySet();
			Iterator<String> iter = keys.iterator();
			int i = 0;
			if (url.contains("?")) {
				while (iter.hasNext()) {
					String key = iter.next();
					String v = null;
					try {
						// Only values are URL-encoded, not keys, and a null value is sent as the
						// text null.
						v = URLEncoder.encode(String.valueOf(param.get(key)), "utf-8");
					} catch (UnsupportedEncodingException e) {
						// UTF-8 is always supported
					}
					url += "&" + key + "=" + v;
				}
			} else {
				while (iter.hasNext()) {
					String key = iter.next();
					String v = null;
					try {
						v = URLEncoder.encode(String.valueOf(param.get(key)), "utf-8");
					} catch (UnsupportedEncodingException e) {
						// UTF-8 is always supported
					}
					url += i == 0 ? "?" : "&";
					url += key + "=" + v;
					i++;
				}
			}
		}

		String result = null;
		HttpGet httpGet = new HttpGet(url);

		try {
			HttpClient client = createClient();
			HttpResponse resp = client.execute(httpGet);
			// Any status other than 200, or any exception, leaves result null, so the caller gets
			// null instead of an error body.
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = resp.getEntity();
				if (entity != null) {
					result = EntityUtils.toString(entity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpGet.abort();

		return result;
	}

	public static HttpClient createClient() {
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, NetConstants.connectTimeout);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, NetConstants.socketTimeout);
		return client;
	}

	public static String post(String url, Map<String, Object> data) {
		HttpPost httpPost = new HttpPost(url);
		if (data != null) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Set<String> keys = data.keySet();
			for (String key : keys) {
				Object value = data.get(key);
				params.add(new NameValueParam(key, value));
			}

			try {
				httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported
				e.printStackTrace();
			}
		}

		try {
			HttpResponse resp = null;
			HttpClient client = createClient();
			resp = client.execute(httpPost);
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = resp.getEntity();
				String result = null;
				if (entity != null) {
					// The body is decoded as UTF-8 whatever charset the response declares, then
					// parsed as a JSON object; if respData is absent, the JSON text itself is
					// returned.
					result = new String(EntityUtils.toByteArray(entity), "utf-8");

					Logger.log("密文：" + result);
					if (!TextUtils.isEmpty(result)) {
						Map<String, Object> params = (Map<String, Object>) JsonUtils.fromJson(result, Map.class);
						if (params.get("respData") != null) {
							String reqData = DesUtil.decrypt((String) params.get("respData"), ServerConfig.MERCHANT_KEY);
							result = reqData;
						}
					} else {
						result = NetConstants.emptyResponse;
					}
				}
				httpPost.abort();
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpPost.abort();
		// Non-200 replies and exceptions, including a failed decrypt, end here with the fixed
		// error JSON.
		return NetConstants.emptyResponse;
	}

}
