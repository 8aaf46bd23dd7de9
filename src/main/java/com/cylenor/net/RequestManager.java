/*
 * Runs one request per call on the TaskExecutor pool and reports the outcome through a
 * ResultCallback. The URL and method come from RequestConfig for the request type, and the method
 * defaults to POST when none is configured. On the pool thread, the response from HttpUtil goes to
 * onSuccess, a timeout text goes to onFailure with the timeout message, and any exception goes to
 * onFailure with the general error message.
 */
package com.cylenor.net;

import com.cylenor.net.RequestConfig.RequestType;
import com.cylenor.utils.Logger;

import java.util.Map;

/**
 * 请求统一管理和调用
 */
public class RequestManager {
    private static volatile RequestManager instance = null;

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public interface ResultCallback {
        public void onStart(RequestType req);

        public void onSuccess(RequestType req, Object data);

        public void onFailure(RequestType req, String data);
    }

    public static ResultCallback callback;

    /**
     * 请求方法
     */
    public void request(final Object data, final ResultCallback callback, final RequestType requestService) {
        String url = getUrl(requestService);
        final String queryType = getQueryType(requestService);
        RequestConfig.getConfig(requestService);

        // request returns at once, and the callbacks fire later on a pool thread.
        TaskExecutor.execute(new SafeRunnable() {
            @Override
            public void doWork() {
                try {
                    String response;
                    // A method other than POST or GET sends nothing and invokes no callback.
                    if (queryType.equals("POST")) {
                        response = HttpUtil.post(url, (Map<String, Object>) data);
                        if (!response.equals("java.net.SocketTimeoutException: Read timed out")) {
                            callback.onSuccess(requestService, response);
                        } else {
                            callback.onFailure(requestService, NetConstants.timeoutMessage);
                        }
                    } else if (queryType.equals("GET")) {
                        response = HttpUtil.get(url, (Map<String, Object>) data);
                        if (!response.equals("java.net.SocketTimeoutException: Read timed out")) {
                            callback.onSuccess(requestService, response);
                        } else {
                            callback.onFailure(requestService, NetConstants.timeoutMessage);
                        }
                    }

                } catch (Exception e) {
                    // This is also reached when HttpUtil.get returns null: the equals call throws,
                    // and the failure carries errorMessage rather than the timeout message.
                    Logger.logError(e);
                    callback.onFailure(requestService, NetConstants.errorMessage);
                }
            }
        });

    }

    /**
     * 获取请求的url地址
     */
    public static String getUrl(RequestType requestService) {
        // Every request type maps to the same default transaction entry URL, because getConfig
        // ignores the type.
        Map<String, Object> params = RequestConfig.getConfig(requestService);
        String url = (String) params.get("InterfaceUrlStr");
        return url;
    }

    /**
     * 获取获取请求类型
     */
    public static String getQueryType(RequestType requestService) {
        Map<String, Object> params = RequestConfig.getConfig(requestService);
        String queryType = (String) params.get("InterfaceQueryType");
        // Since getConfig sets no InterfaceQueryType, this default makes every request a POST.
        if (queryType == null || queryType.equals("")) {
            queryType = "POST";
        }

        return queryType;
    }

}
