/*
 * Sends a URL-encoded form as an HTTP POST and returns the response body as one string. Failures
 * are folded into the return value instead of thrown: a timeout returns its exception class text,
 * a connection failure returns "ConnectException", and any other error returns an empty string, so
 * callers compare strings to detect errors.
 */
package com.cylenor.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * @ClassName: HttpUtil
 * @Description: Http请求工具类
 */
public class HttpUtil {

	/**
	 * POST表单请求封装
	 * 
	 * @param actionUrl 请求地址
	 * @param params 表单参数
	 * @return 响应内容，出错时返回异常类型或空串
	 */
	public static String postForm(String actionUrl, Map<String, String> params) {

		HttpURLConnection conn = null;
		try {
			URL url = new URL(actionUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			// Connect and read each give up after 8 seconds, which surfaces as
			// SocketTimeoutException and the timeout return below.
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			conn.connect();
			DataOutputStream outs = new DataOutputStream(conn.getOutputStream());

			String content = "";
			Iterator iterator = params.keySet().iterator();
			while (iterator.hasNext()) {
				// Only values are encoded; keys go in as they are. A null value makes URLEncoder
				// throw, which ends in the empty-string return.
				String key = (String) iterator.next();
				// Builds key=value& for each entry in map iteration order, values URL-encoded in
				// UTF-8, ending in '&'. For example {a=1} gives "a=1&".
				String item = key + "=" + URLEncoder.encode(params.get(key), "UTF-8") + "&";
				content += item;
			}
			outs.write(content.getBytes());

			outs.close();

			InputStream in = conn.getInputStream();
			BufferedReader bf = new BufferedReader(new InputStreamReader(in));
			String temp = null;
			StringBuffer result = new StringBuffer();
			// readLine strips line breaks, so a multi-line body comes back joined with no
			// separators.
			while ((temp = bf.readLine()) != null) {
				result.append(temp);
			}
			bf.close();

			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			String message = "" + e.getClass();
			// The class text carries the "class " prefix, so a read timeout returns "class
			// java.net.SocketTimeoutException" rather than the bare name.
			if (message.contains("TimeoutException")) {
				return e.getClass() + "";
			}
			if (message.contains("ConnectException")) {
				return "ConnectException";
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		// Reached only when an exception matched neither check above.
		return "";
	}

}
