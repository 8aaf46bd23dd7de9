/*
 * Wraps a command id and request map into the server's envelope and hands it to RequestManager for
 * asynchronous sending. request adds merId and puts the triple-DES, Base64-encrypted JSON of the
 * data in reqData. validateAndSend then stores the listener in the static field and forwards
 * RequestManager's callbacks to it. Those callbacks run on a TaskExecutor thread, not on the
 * caller's thread.
 */
package com.cylenor.net;

import com.cylenor.config.ServerConfig;
import com.cylenor.net.RequestConfig.RequestType;
import com.cylenor.utils.AppManager;
import com.cylenor.utils.JsonUtils;
import com.cylenor.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求结果处理类
 */
public class RequestHandler extends ResultHandler {

	/**
	 * This is a double-checked lazy singleton; volatile makes the fully built instance visible to
	 * other threads.
	 */
	private static volatile RequestHandler instance = null;

	private RequestHandler() {
	}

	public static RequestHandler getInstance() {
		if (instance == null) {
			synchronized (RequestHandler.class) {
				if (instance == null) {
					instance = new RequestHandler();
				}
			}
		}
		return instance;
	}

	public static ResultListener listener;

	/**
	 * 请求方法
	 */
	public static void send(final Object data, final RequestType requestService) {
		// Uses whichever listener the most recent validateAndSend stored, and that listener is
		// shared by all callers.
		send(data, requestService, listener);
	}

	private static void send(final Object data, final RequestType requestService, final ResultListener resultListener) {
		RequestManager.ResultCallback callback = new RequestManager.ResultCallback() {

			@Override
			public void onStart(RequestType req) {
				resultListener.gainDataStart(req);
			}

			@Override
			public void onSuccess(RequestType req, Object data) {
				resultListener.gainDataSuccess(req, data);
			}

			@Override
			public void onFailure(RequestType req, String message) {
				resultListener.gainDataFailed(req, message);
			}
		};
		try {
			RequestManager.getInstance().request(data, callback, requestService);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检测是否通过验证，成功则发送请求
	 */
	public void validateAndSend(final Object data, ResultListener listener2, final RequestType requestService) {
		listener = listener2;
		if (data == null) {
			// Null data reports validateFailed on the caller's thread with an empty message and
			// sends nothing.
			listener2.validateFailed(requestService, "");
		} else {
			send((Map<String, Object>) data, requestService, listener2);
		}
	}

	public void request(String cmdId, Map<String, ?> reqData, ResultListener listener, final RequestType requestService) {
		AppManager.getInstance().log("reqData:" + reqData);

		Map<String, Object> requestParam = new HashMap<>();
		requestParam.put("cmdId", cmdId);
		requestParam.put("merId", ServerConfig.MERCHANT_ID);

		try {
			requestParam.put("reqData", DesUtil.encrypt(JsonUtils.toJson(reqData), ServerConfig.MERCHANT_KEY));
		} catch (Exception e) {
			// If encryption fails, the error is logged and the request is still sent, without
			// reqData.
			Logger.logError(e);
		}

		validateAndSend(requestParam, listener, requestService);
	}
}
