/*
 * Registers four handlers on StubServer: launch ads, login, home page and personal info. secret
 * hashes a plain password to upper-case hex MD5 of the text plus ServerConfig.apiKey, and returns
 * 32 upper-hex characters unchanged. Login issues a new token and sets updateFlg when older finds
 * the sent version below the stored appVersion. older compares the versions part by part, counting
 * a missing or non-numeric part as 0.
 */
package com.cylenor.server;

import com.cylenor.config.ServerConfig;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server codes of the start: the launch ad, log in, the home page and my info.
 */
public class CoreCodes {

	static void register(StubServer server) {
		server.add("queryCommercialsList", CoreCodes::queryCommercialsList);
		server.add("usrLogin", CoreCodes::usrLogin);
		server.add("queryRfIndex", CoreCodes::queryRfIndex);
		server.add("queryPersonalInfoNew", CoreCodes::queryPersonalInfoNew);
	}

	/**
	 * MD5 of the text with the app's key, upper-case hex: how the app sends passwords. A password
	 * the app set (register, reset) is kept in that form already and is returned as it is.
	 */
	public static String secret(String text) {
		if (text.matches("[0-9A-F]{32}")) {
			return text;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((text + ServerConfig.apiKey).getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest)).toUpperCase();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether the trade password sent (as typed, or in secret form) is the user's. */
	public static boolean payPwdOk(Map<String, Object> user, String sent) {
		return secret(String.valueOf(user.get("payPwd"))).equals(secret(sent));
	}

	static Map<String, Object> queryCommercialsList(Req req) {
		return Req.ok("查询成功", "bannerList", req.db.table("launchAds"));
	}

	static Map<String, Object> usrLogin(Req req) {
		Map<String, Object> user = req.db.find("users", "usrMp", req.get("usrMp"));
		if (user == null) {
			return Req.fail("F", "该手机号尚未注册");
		}
		if (!secret(String.valueOf(user.get("loginPwd"))).equals(req.get("loginPwd"))) {
			return Req.fail("F", "登录密码错误");
		}
		user.put("token", req.db.nextId("TK"));
		Map<String, Object> reply = Req.ok("登录成功");
		// an app older than the published version gets the update notice (type "1" forced, "2" optional)
		Map<String, Object> latest = req.db.object("appVersion");
		boolean old = latest != null && older(req.get("appVersion"), String.valueOf(latest.get("verssion")));
		reply.put("updateFlg", old ? "1" : "0");
		if (old) {
			reply.put("versionInfo", latest);
		}
		for (String key : new String[] { "certId", "usrName", "haveIdChk", "haveTransPwd", "loginRoleType", "orgId",
				"orgLevel", "userId", "merOrgId", "isBind", "cmpsId", "cmpsGuuid", "twoGuuid", "accountId",
				"accountPlatType", "token", "canteenType", "balancePay", "hotLineUrl", "thShow", "thIcon", "thName" }) {
			reply.put(key, user.containsKey(key) ? String.valueOf(user.get(key)) : "");
		}
		return reply;
	}

	/** Whether version a (such as "1.0.0") is below version b. */
	static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q;
			}
		}
		return false;
	}

	static Map<String, Object> queryRfIndex(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		Map<String, Object> campus = req.db.find("campuses", "cmpsId", String.valueOf(user.get("cmpsId")));
		Map<String, Object> reply = Req.ok("查询成功");
		for (String key : new String[] { "activetyFlg", "activetyUrl", "buttonUrl", "repastNotice", "stockShow",
				"saledShow", "priceLimit", "messageNum", "messageName", "messageIcon" }) {
			reply.put(key, campus != null && campus.containsKey(key) ? String.valueOf(campus.get(key)) : "");
		}
		// the mall-order entry is for the merchant who runs the shop
		reply.put("commodityFlg", "3".equals(user.get("loginRoleType")) ? "1" : "0");
		reply.put("unReadMessNum", String.valueOf(count(req.db.where("messages", "userId", String.valueOf(user.get("userId"))), "readStat", "0")));
		reply.put("couponNum", String.valueOf(count(req.db.where("coupons", "userId", String.valueOf(user.get("userId"))), "couponStat", "0")));
		reply.put("marqueeList", req.db.table("marquees"));
		reply.put("bannerList", req.db.table("banners"));
		reply.put("hotGoodInfoList", new ArrayList<Object>());
		return reply;
	}

	private static int count(List<Map<String, Object>> rows, String field, String value) {
		int n = 0;
		for (Map<String, Object> row : rows) {
			if (value.equals(String.valueOf(row.get(field)))) {
				n++;
			}
		}
		return n;
	}

	static Map<String, Object> queryPersonalInfoNew(Req req) {
		Map<String, Object> user = req.db.find("users", "usrMp", req.get("usrMp"));
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		Map<String, Object> campus = req.db.find("campuses", "cmpsId", String.valueOf(user.get("cmpsId")));
		Map<String, Object> reply = Req.ok("查询成功");
		reply.put("usrTel", user.get("usrMp"));
		reply.put("usrName", user.get("usrName"));
		reply.put("stuCardNo", user.containsKey("stuCardNo") ? user.get("stuCardNo") : "");
		reply.put("avaBalance", user.get("balance"));
		reply.put("orgName", user.get("orgName"));
		reply.put("merOrgName", user.get("merOrgName"));
		reply.put("qaUrl", req.base + "page/qa");
		Map<String, Object> cmpsInfo = new HashMap<String, Object>();
		cmpsInfo.put("cmpsName", campus == null ? "" : campus.get("cmpsName"));
		reply.put("cmpsInfo", cmpsInfo);
		return reply;
	}
}
