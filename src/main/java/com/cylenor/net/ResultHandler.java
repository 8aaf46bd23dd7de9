/*
 * Declares the listener that callers implement to receive start, success, failure and pre-send
 * validation results, each tagged with its RequestType.
 */
package com.cylenor.net;

import com.cylenor.net.RequestConfig.RequestType;

/**
 * 请求结果处理
 */
public abstract class ResultHandler {
	public interface ResultListener {
		public void gainDataStart(RequestType req);

		public void gainDataSuccess(RequestType req, Object data);

		public void gainDataFailed(RequestType req, String message);

		public void validateFailed(RequestType req, String message);

	}

}
