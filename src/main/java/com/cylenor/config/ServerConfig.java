/*
 * Holds the server addresses and merchant constants as static finals computed once when the class
 * loads. Every URL is SERVER plus a path. Several names are aliases of one value, so changing a
 * base value or key changes all of its aliases.
 */
package com.cylenor.config;

/**
 * 服务端地址与商户参数
 * Every address is built from one base address, the system property "cylenor.server"
 * (default http://127.0.0.1:8080/), so that a run points the app at its own server.
 */
public class ServerConfig {

	/** 服务端根地址 */
	public static final String SERVER = base();

	/**
	 * The property is read once, when the class is first used, so it must be set before then. A
	 * trailing slash is added when missing; for example, "host:9000" becomes "host:9000/", which
	 * makes transEntryUrl "host:9000/transEntry".
	 */
	private static String base() {
		String server = System.getProperty("cylenor.server", "http://127.0.0.1:8080/");
		return server.endsWith("/") ? server : server + "/";
	}

	/** 交易入口 */
	public static final String transEntryUrl = SERVER + "transEntry";
	/**
	 * Static fields are initialized in textual order, so SERVER must stay declared above the URL
	 * fields; otherwise they would start with "null".
	 */
	public static final String defaultTransEntryUrl = transEntryUrl;
	public static final String requestUrl = transEntryUrl;
	/** 支付入口 */
	public static final String payUrl = SERVER + "payEntry";
	public static final String PAY_URL = payUrl;
	/** 订单退款 */
	public static final String orderRefuseUrl = SERVER + "orderRefuse";

	/** 页面 */
	public static final String accountUrl = SERVER + "page/account";
	public static final String bindCardUrl = SERVER + "page/bindCard";
	/**
	 * Ends with the query name, so callers append the invite code directly.
	 */
	public static final String signUpUrl = SERVER + "page/signUp?inviteCode=";
	public static final String serviceListUrl = SERVER + "page/serviceList";
	public static final String serviceOrderUrl = SERVER + "page/serviceOrder";
	public static final String servicePaymentUrl = SERVER + "page/servicePayment";
	public static final String questionUrl = SERVER + "page/question";
	public static final String serviceComplainUrl = SERVER + "page/serviceComplain";
	public static final String backMerchantUrl = SERVER + "page/backMerchant";

	/** 渠道(商户)号 */
	public static final String channelCode = "CY0001";
	/**
	 * Aliases of channelCode.
	 */
	public static final String MERCHANT_ID = channelCode;
	public static final String MER_ID = channelCode;
	public static final String institutionId = "CYINST01";

	/** 签名密钥 */
	public static final String apiKey = "cy9d5f87870e07aa49";
	/**
	 * These four names are aliases of apiKey, which requests use for check values such as
	 * EvaluationActivity's chkValue.
	 */
	public static final String APIKey = apiKey;
	public static final String md5Key = apiKey;
	public static final String CHECK_KEY = apiKey;
	public static final String SIGN_KEY = apiKey;
	/** 报文3DES密钥(24字节) */
	public static final String MERCHANT_KEY = "cylenor3desmerchantkey24";

	/** 微信开放平台应用号 */
	public static final String wechatAppId = "wx0cylenor0000001";
	/**
	 * Alias of wechatAppId.
	 */
	public static final String WECHAT_APP_ID = wechatAppId;
}
