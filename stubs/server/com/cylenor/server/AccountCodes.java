/*
 * Registers fourteen handlers by name on StubServer, and each one first finds the user row by a
 * phone field. Every check that fails returns Req.fail with a message; otherwise the handler
 * returns Req.ok. Most jobs run in two calls: the first checks the input and sends an SMS code to
 * a phone, and the second passes only if checkSms accepts that code, then writes the row. These
 * are register, login and trade password resets, phone change, and card binding, which hands on to
 * WalletCodes.bind. Registration gives every field the login reply reads, except token, an empty,
 * N or 0 default. Logoff also drops the user's bank cards.
 */
package com.cylenor.server;

import com.cylenor.utils.IdCardUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in server codes of account jobs: register, passwords, deleting the account, real name, phone.
 * Passwords the app sets arrive as it sends them (CoreCodes.secret form) and are kept so.
 */
public class AccountCodes {

	static void register(StubServer server) {
		server.add("checkMpAndCode", AccountCodes::checkMpAndCode);
		server.add("usrRegist", AccountCodes::usrRegist);
		server.add("checkStatAndCode", AccountCodes::checkStatAndCode);
		server.add("forgetLoginPwd", AccountCodes::forgetLoginPwd);
		server.add("logoff", AccountCodes::logoff);
		server.add("sendPayPwdMessage", AccountCodes::sendPayPwdMessage);
		server.add("updatePayPwd", AccountCodes::updatePayPwd);
		server.add("checkBindCard", AccountCodes::checkBindCard);
		server.add("forgetTransPwd", AccountCodes::forgetTransPwd);
		server.add("idCheck", AccountCodes::idCheck);
		server.add("checkNewUsrMp", AccountCodes::checkNewUsrMp);
		server.add("modifyNewUsrMp", AccountCodes::modifyNewUsrMp);
		server.add("checkCardIsBind", AccountCodes::checkCardIsBind);
		server.add("bindCard", AccountCodes::bindCard);
	}

	private static Map<String, Object> user(Req req, String phoneField) {
		return req.db.find("users", "usrMp", req.get(phoneField));
	}

	/** 注册：向未注册的手机号发验证码 */
	static Map<String, Object> checkMpAndCode(Req req) {
		if (!req.get("usrMp").matches("1\\d{10}")) {
			return Req.fail("F", "手机号格式不正确");
		}
		if (user(req, "usrMp") != null) {
			return Req.fail("F", "该手机号已注册");
		}
		req.db.sendSms(req.get("usrMp"));
		return Req.ok("短信验证码已发送");
	}

	static Map<String, Object> usrRegist(Req req) {
		String phone = req.get("usrMp");
		if (user(req, "usrMp") != null) {
			return Req.fail("F", "该手机号已注册");
		}
		if (!req.db.checkSms(phone, req.get("authCode"))) {
			return Req.fail("F", "短信验证码错误");
		}
		if (req.get("loginPwd").isEmpty()) {
			return Req.fail("F", "请设置登录密码");
		}
		Map<String, Object> campus = req.db.table("campuses").isEmpty() ? null : req.db.table("campuses").get(0);
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", req.db.nextId("")); // numeric, as the app's beans read it
		user.put("usrMp", phone);
		user.put("loginPwd", req.get("loginPwd"));
		user.put("payPwd", "");
		user.put("custId", req.db.nextId("C"));
		user.put("accountId", req.db.nextId("A"));
		user.put("loginRoleType", "1");
		user.put("cmpsId", campus == null ? "" : String.valueOf(campus.get("cmpsId")));
		user.put("balance", "0.00");
		for (String key : new String[] { "usrName", "certId", "orgId", "orgName", "orgLevel", "merOrgId", "merOrgName",
				"cmpsGuuid", "twoGuuid", "accountPlatType", "canteenType", "thIcon", "thName" }) {
			user.put(key, "");
		}
		for (String key : new String[] { "haveIdChk", "haveTransPwd" }) {
			user.put(key, "N");
		}
		for (String key : new String[] { "isBind", "balancePay", "thShow" }) {
			user.put(key, "0");
		}
		user.put("hotLineUrl", req.base + "page/service");
		req.db.table("users").add(user);
		Map<String, Object> reply = Req.ok("注册成功");
		reply.put("custId", user.get("custId"));
		reply.put("acctId", user.get("accountId"));
		reply.put("certId", "");
		reply.put("usrName", "");
		return reply;
	}

	/** 已注册手机号的验证码：operType 01 找回登录密码，03 更换手机号(原手机) */
	static Map<String, Object> checkStatAndCode(Req req) {
		if (user(req, "usrMp") == null) {
			return Req.fail("F", "该手机号尚未注册");
		}
		if (!"01".equals(req.get("operType")) && !"03".equals(req.get("operType"))) {
			return Req.fail("F", "不支持的业务类型");
		}
		req.db.sendSms(req.get("usrMp"));
		return Req.ok("短信验证码已发送");
	}

	static Map<String, Object> forgetLoginPwd(Req req) {
		Map<String, Object> user = user(req, "usrMp");
		if (user == null) {
			return Req.fail("F", "该手机号尚未注册");
		}
		if (!req.db.checkSms(req.get("usrMp"), req.get("authCode"))) {
			return Req.fail("F", "短信验证码错误");
		}
		user.put("loginPwd", req.get("loginPwd"));
		return Req.ok("密码重置成功");
	}

	/** 注销：删除账户，此后无法登录 */
	static Map<String, Object> logoff(Req req) {
		Map<String, Object> user = user(req, "usrMp");
		if (user == null) {
			return Req.fail("F", "该手机号尚未注册");
		}
		req.db.table("users").remove(user);
		req.db.table("bankCards").removeAll(req.db.where("bankCards", "userId", String.valueOf(user.get("userId"))));
		return Req.ok("账户已注销");
	}

	static Map<String, Object> sendPayPwdMessage(Req req) {
		if (user(req, "usrMp") == null) {
			return Req.fail("F", "用户不存在");
		}
		req.db.sendSms(req.get("usrMp"));
		return Req.ok("短信验证码已发送");
	}

	static Map<String, Object> updatePayPwd(Req req) {
		Map<String, Object> user = user(req, "usrMp");
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		if (!req.db.checkSms(req.get("usrMp"), req.get("smsCode"))) {
			return Req.fail("F", "短信验证码错误");
		}
		boolean first = !"Y".equals(user.get("haveTransPwd"));
		user.put("payPwd", req.get("payPwd"));
		user.put("haveTransPwd", "Y");
		return Req.ok(first ? "交易密码设置成功" : "交易密码修改成功");
	}

	/** 找回交易密码：核对持卡人姓名、身份证号后发验证码 */
	static Map<String, Object> checkBindCard(Req req) {
		Map<String, Object> user = user(req, "usrMp");
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		Map<String, Object> card = req.db.find("bankCards", "guuid", req.get("payId"));
		if (card == null || !String.valueOf(user.get("userId")).equals(String.valueOf(card.get("userId")))) {
			return Req.fail("F", "银行卡不存在");
		}
		if (!req.get("cardName").equals(user.get("usrName")) || !req.get("certId").equalsIgnoreCase(String.valueOf(card.get("certId")))) {
			return Req.fail("F", "持卡人姓名或身份证号与银行卡信息不符");
		}
		req.db.sendSms(req.get("usrMp"));
		return Req.ok("短信验证码已发送");
	}

	static Map<String, Object> forgetTransPwd(Req req) {
		Map<String, Object> user = user(req, "usrMp");
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		if (!req.db.checkSms(req.get("usrMp"), req.get("authCode"))) {
			return Req.fail("F", "短信验证码错误");
		}
		user.put("payPwd", req.get("transPwd"));
		user.put("haveTransPwd", "Y");
		return Req.ok("交易密码重置成功");
	}

	/** 实名认证 */
	static Map<String, Object> idCheck(Req req) {
		Map<String, Object> user = user(req, "usrMp");
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		if (req.get("usrName").trim().length() < 2) {
			return Req.fail("F", "姓名格式错误");
		}
		if (!IdCardUtils.isValid(req.get("certId"))) {
			return Req.fail("F", "身份证号码校验失败");
		}
		user.put("usrName", req.get("usrName"));
		user.put("certId", req.get("certId"));
		user.put("haveIdChk", "Y");
		return Req.ok("实名认证成功");
	}

	/** 更换手机号：核对原手机验证码，向新手机发验证码 */
	static Map<String, Object> checkNewUsrMp(Req req) {
		if (user(req, "oldUsrMp") == null) {
			return Req.fail("F", "用户不存在");
		}
		if (!req.db.checkSms(req.get("oldUsrMp"), req.get("authCode"))) {
			return Req.fail("F", "原手机号验证码错误");
		}
		if (!req.get("newUsrMp").matches("1\\d{10}")) {
			return Req.fail("F", "新手机号格式不正确");
		}
		if (user(req, "newUsrMp") != null) {
			return Req.fail("F", "新手机号已注册");
		}
		req.db.sendSms(req.get("newUsrMp"));
		return Req.ok("短信验证码已发送");
	}

	static Map<String, Object> modifyNewUsrMp(Req req) {
		Map<String, Object> user = user(req, "oldUsrMp");
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		if (user(req, "newUsrMp") != null) {
			return Req.fail("F", "新手机号已注册");
		}
		if (!req.db.checkSms(req.get("newUsrMp"), req.get("authCode"))) {
			return Req.fail("F", "新手机号验证码错误");
		}
		user.put("usrMp", req.get("newUsrMp"));
		return Req.ok("手机号修改成功");
	}

	/** 绑卡前向银行预留手机号发验证码 */
	static Map<String, Object> checkCardIsBind(Req req) {
		Map<String, Object> user = user(req, "usrMp");
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		if (req.db.find("bankCards", "bankCardNo", req.get("cardId")) != null) {
			return Req.fail("F", "该银行卡已绑定");
		}
		if (WalletCodes.bin(req.db, req.get("cardId")) == null) {
			return Req.fail("F", "暂不支持该银行的卡");
		}
		req.db.sendSms(req.get("bankPhone"));
		return Req.ok("短信验证码已发送");
	}

	static Map<String, Object> bindCard(Req req) {
		Map<String, Object> user = user(req, "usrMp");
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		if (req.db.find("bankCards", "bankCardNo", req.get("cardId")) != null) {
			return Req.fail("F", "该银行卡已绑定");
		}
		Map<String, Object> bin = WalletCodes.bin(req.db, req.get("cardId"));
		if (bin == null) {
			return Req.fail("F", "暂不支持该银行的卡");
		}
		if (!req.db.checkSms(req.get("bankPhone"), req.get("authCode"))) {
			return Req.fail("F", "短信验证码错误");
		}
		return WalletCodes.bind(req.db, user, req.get("cardId"), bin, req.get("certId"), req.get("bankPhone"));
	}
}
