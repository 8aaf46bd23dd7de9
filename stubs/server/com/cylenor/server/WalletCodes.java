package com.cylenor.server;

import static com.cylenor.server.Req.*;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Stand-in server codes of bank cards and the wallet: binding and unbinding cards, the order of
 * the payment methods, the one-card account (users.balance), buying cards, pay by bar code and
 * transfers. A user's payment methods are the wallet (payId = accountId) and the bound cards
 * (payId = guuid, bankId = bankCode), in the order last saved.
 */
public class WalletCodes {

	static void register(StubServer server) {
		server.add("bankCardSigning", WalletCodes::bankCardSigning);
		server.add("bankCardSigningRequst", WalletCodes::bankCardSigningRequst);
		server.add("queryBindBankcardList", WalletCodes::queryBindBankcardList);
		server.add("unBindBankcard", WalletCodes::unBindBankcard);
		server.add("queryBindCard", WalletCodes::queryBindCard);
		server.add("checkTransPwd", WalletCodes::checkTransPwd);
		server.add("deleteBindCard", WalletCodes::deleteBindCard);
		server.add("queryPayListLog", WalletCodes::queryPayListLog);
		server.add("savePayListLog", WalletCodes::savePayListLog);
		server.add("myPrepayment", WalletCodes::myPrepayment);
		server.add("queryCardProductList", WalletCodes::queryCardProductList);
		server.add("queryIsCardAndIdChkNoToken", WalletCodes::queryIsCardAndIdChkNoToken);
		server.add("queryPayMethodForZb", WalletCodes::queryPayMethodForZb);
		server.add("queryNewBindCardForZb", WalletCodes::queryNewBindCardForZb);
		server.add("buyCardTrans", WalletCodes::buyCardTrans);
		server.add("queryTransRecode", WalletCodes::queryTransRecode);
		server.add("genScpTransCode", WalletCodes::genScpTransCode);
		server.add("queryScpResult", WalletCodes::queryScpResult);
		server.add("updateScp", WalletCodes::updateScp);
		server.add("transFerCheckUsrMp", WalletCodes::transFerCheckUsrMp);
		server.add("transferTransService", WalletCodes::transferTransService);
	}

	// ---------------- bank cards ----------------

	static Map<String, Object> bankCardSigning(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		Map<String, Object> bin = checkCard(req, user);
		if (!bin.containsKey("bankCode")) {
			return bin;
		}
		if (req.fields.containsKey("smsCode")) {
			// the variant after an SMS: the code sent for this flow
			Map<String, Object> flow = req.db.find("cardSignFlows", "flowNo", req.get("flowNo"));
			if (flow == null || !req.get("cardNo").equals(flow.get("cardNo"))
					|| !req.db.checkSms(req.get("phoneNo"), req.get("smsCode"))) {
				return Req.fail("F", "短信验证码错误");
			}
			req.db.table("cardSignFlows").remove(flow);
		}
		return bind(req.db, user, req.get("cardNo"), bin, user.get("certId"), req.get("phoneNo"));
	}

	/** Binds the card to the user (a row of bankCards). */
	static Map<String, Object> bind(Db db, Map<String, Object> user, String cardNo, Map<String, Object> bin, Object certId, String phone) {
		Map<String, Object> card = new LinkedHashMap<String, Object>();
		card.put("guuid", db.nextId("BK"));
		card.put("userId", user.get("userId"));
		card.put("bankCardNo", cardNo);
		card.put("bankCode", bin.get("bankCode"));
		card.put("bankName", bin.get("bankName"));
		card.put("certId", certId);
		card.put("phone", phone);
		db.table("bankCards").add(card);
		user.put("isBind", "1");
		return Req.ok("绑卡成功");
	}

	/** The card's bank, or a failure reply (without bankCode). */
	private static Map<String, Object> checkCard(Req req, Map<String, Object> user) {
		String cardNo = req.get("cardNo");
		if (!cardNo.matches("\\d{16,19}")) {
			return Req.fail("F", "银行卡号有误");
		}
		if (!req.get("phoneNo").matches("1\\d{10}")) {
			return Req.fail("F", "银行预留手机号有误");
		}
		if (!req.get("idCard").equalsIgnoreCase(String.valueOf(user.get("certId")))) {
			return Req.fail("F", "身份信息与账户不符");
		}
		for (Map<String, Object> card : cards(req.db, user)) {
			if (cardNo.equals(card.get("bankCardNo"))) {
				return Req.fail("F", "该银行卡已绑定");
			}
		}
		Map<String, Object> bin = bin(req.db, cardNo);
		return bin != null ? bin : Req.fail("F", "暂不支持该银行的卡");
	}

	/** The bank of the card number (seed table cardBins); null when none. */
	static Map<String, Object> bin(Db db, String cardNo) {
		for (Map<String, Object> bin : db.table("cardBins")) {
			if (cardNo.startsWith(String.valueOf(bin.get("bin")))) {
				return bin;
			}
		}
		return null;
	}

	static Map<String, Object> bankCardSigningRequst(Req req) {
		Map<String, Object> user = req.db.find("users", "certId", req.get("idCard"));
		if (user == null) {
			return Req.fail("F", "身份信息与账户不符");
		}
		Map<String, Object> bin = checkCard(req, user);
		if (!bin.containsKey("bankCode")) {
			return bin;
		}
		Map<String, Object> flow = new LinkedHashMap<String, Object>();
		flow.put("flowNo", req.db.nextId("FL"));
		flow.put("cardNo", req.get("cardNo"));
		req.db.table("cardSignFlows").add(flow);
		req.db.sendSms(req.get("phoneNo"));
		return Req.ok("短信验证码已发送", "flowNo", flow.get("flowNo"));
	}

	static Map<String, Object> queryBindBankcardList(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> card : cards(req.db, user)) {
			Map<String, Object> item = new LinkedHashMap<String, Object>(card);
			item.remove("userId");
			list.add(item);
		}
		return Req.ok("查询成功", "bindBankcardList", list);
	}

	static Map<String, Object> unBindBankcard(Req req) {
		Map<String, Object> card = req.db.find("bankCards", "guuid", req.get("bindBankcardId"));
		return unbind(req.db, card);
	}

	private static Map<String, Object> unbind(Db db, Map<String, Object> card) {
		if (card == null) {
			return Req.fail("F", "银行卡不存在或已解绑");
		}
		db.table("bankCards").remove(card);
		Map<String, Object> user = db.find("users", "userId", String.valueOf(card.get("userId")));
		if (user != null && cards(db, user).isEmpty()) {
			user.put("isBind", "0");
		}
		return Req.ok("解绑成功");
	}

	static Map<String, Object> queryBindCard(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> method : methods(req.db, user)) {
			if (!"".equals(method.get("bankId"))) {
				list.add(method);
			}
		}
		return Req.ok("查询成功", "queryBindCardResults", list);
	}

	static Map<String, Object> checkTransPwd(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		if (!"Y".equals(user.get("haveTransPwd"))) {
			return Req.fail("F", "尚未设置交易密码");
		}
		if (!CoreCodes.payPwdOk(user, req.get("transPwd"))) {
			return Req.fail("F", "交易密码错误，请重新输入");
		}
		return Req.ok("交易密码正确");
	}

	static Map<String, Object> deleteBindCard(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		Map<String, Object> card = null;
		for (Map<String, Object> row : cards(req.db, user)) {
			if (req.get("payId").equals(row.get("guuid"))) {
				card = row;
			}
		}
		return unbind(req.db, card);
	}

	private static List<Map<String, Object>> cards(Db db, Map<String, Object> user) {
		return db.where("bankCards", "userId", String.valueOf(user.get("userId")));
	}

	// ---------------- payment methods ----------------

	/** The wallet and the bound cards, in the order the user saved (new ones last). */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> methods(Db db, Map<String, Object> user) {
		List<Map<String, Object>> methods = new ArrayList<Map<String, Object>>();
		methods.add(method("", String.valueOf(user.get("accountId")), "一卡通余额(" + user.get("balance") + ")", "1", ""));
		for (Map<String, Object> card : cards(db, user)) {
			String no = String.valueOf(card.get("bankCardNo"));
			methods.add(method(String.valueOf(card.get("bankCode")), String.valueOf(card.get("guuid")),
					card.get("bankName") + "(" + no.substring(no.length() - 4) + ")", "2", "D"));
		}
		final List<Object> order = user.get("payOrder") instanceof List ? (List<Object>) user.get("payOrder") : new ArrayList<Object>();
		methods.sort((a, b) -> rank(order, a) - rank(order, b));
		return methods;
	}

	private static int rank(List<Object> order, Map<String, Object> method) {
		int at = order.indexOf(method.get("payId"));
		return at < 0 ? order.size() : at;
	}

	private static Map<String, Object> method(String bankId, String payId, String payMethod, String payType, String cardType) {
		Map<String, Object> method = new LinkedHashMap<String, Object>();
		method.put("bankId", bankId);
		method.put("payId", payId);
		method.put("payMethod", payMethod);
		method.put("payType", payType);
		method.put("cardType", cardType);
		return method;
	}

	private static Map<String, Object> findMethod(Db db, Map<String, Object> user, String payId) {
		for (Map<String, Object> method : methods(db, user)) {
			if (method.get("payId").equals(payId)) {
				return method;
			}
		}
		return null;
	}

	static Map<String, Object> queryPayListLog(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		return Req.ok("查询成功", "queryPayListLogResults", methods(req.db, user));
	}

	static Map<String, Object> savePayListLog(Req req) {
		Map<String, Object> user = req.user();
		List<Map<String, Object>> items = list(req.get("queryPayListLogResults"));
		if (user == null || items == null) {
			return Req.fail("F", user == null ? "用户不存在" : "支付方式有误");
		}
		List<Object> order = new ArrayList<Object>();
		for (Map<String, Object> item : items) {
			order.add(item.get("payId"));
		}
		List<Map<String, Object>> methods = methods(req.db, user);
		for (Map<String, Object> method : methods) {
			if (!order.contains(method.get("payId"))) {
				return Req.fail("F", "支付方式已变更，请重新排序");
			}
		}
		if (order.size() != methods.size()) {
			return Req.fail("F", "支付方式已变更，请重新排序");
		}
		user.put("payOrder", order);
		return Req.ok("保存成功");
	}

	/** The user a payment names: by the token (sent under a blanked name) or the phone. */
	private static Map<String, Object> payer(Req req) {
		Map<String, Object> user = req.db.find("users", "token", req.get(""));
		return user != null ? user : req.user();
	}

	/** Whether the method can pay the amount: the wallet only as far as its balance goes. */
	private static boolean canPay(Map<String, Object> user, Map<String, Object> method, BigDecimal amt) {
		return !"".equals(method.get("bankId")) || number(user.get("balance")).compareTo(amt) >= 0;
	}

	/** As canPay; cards (transType "01") are bought with a bank card only. */
	private static boolean canPay(Req req, Map<String, Object> user, Map<String, Object> method, BigDecimal amt) {
		return canPay(user, method, amt) && !("01".equals(req.get("transType")) && "".equals(method.get("bankId")));
	}

	static Map<String, Object> queryPayMethodForZb(Req req) {
		Map<String, Object> user = payer(req);
		if (user == null) {
			return Req.fail("F", "登录已失效，请重新登录");
		}
		BigDecimal amt = amount(req.get("transAmt"));
		Map<String, Object> chosen = null;
		for (Map<String, Object> method : methods(req.db, user)) {
			if (chosen == null && canPay(req, user, method, amt)) {
				chosen = method;
			}
		}
		Map<String, Object> reply = Req.ok("查询成功");
		reply.put("payFlag", chosen == null ? "N" : "Y");
		if (chosen != null) {
			Map<String, Object> result = new LinkedHashMap<String, Object>(chosen);
			result.put("acctBalPayFlag", "".equals(chosen.get("bankId")) ? "Y" : "N");
			result.put("tbPayFlag", "N");
			reply.put("queryBindCardResult", result);
		}
		return reply;
	}

	static Map<String, Object> queryNewBindCardForZb(Req req) {
		Map<String, Object> user = payer(req);
		if (user == null) {
			return Req.fail("F", "登录已失效，请重新登录");
		}
		BigDecimal amt = amount(req.get("transAmt"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> method : methods(req.db, user)) {
			Map<String, Object> item = new LinkedHashMap<String, Object>(method);
			String name = String.valueOf(method.get("payMethod"));
			boolean card = !"".equals(method.get("bankId"));
			item.put("payFlag", canPay(req, user, method, amt) ? "Y" : "N");
			item.put("cardTypeDesc", card ? "储蓄卡" : "");
			item.put("bankName", card ? name.substring(0, name.indexOf('(')) : "");
			item.put("cardId4", card ? name.substring(name.indexOf('(') + 1, name.length() - 1) : "");
			list.add(item);
		}
		return Req.ok("查询成功", "queryBindCardResults", list);
	}

	// ---------------- the one-card wallet ----------------

	static Map<String, Object> myPrepayment(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		Map<String, Object> reply = Req.ok("查询成功");
		// the one-card account number: 18 digits from the user id's digits (registered ids are "U1001")
		reply.put("acctId", "88" + String.format("%016d", Long.parseLong(String.valueOf(user.get("userId")).replaceAll("\\D", ""))));
		reply.put("acctBal", user.get("balance"));
		reply.put("bindCardCount", String.valueOf(cards(req.db, user).size()));
		reply.put("havaIdChk", user.get("haveIdChk"));
		reply.put("usrName", user.get("usrName"));
		return reply;
	}

	static Map<String, Object> queryCardProductList(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> product : req.db.table("cardProducts")) {
			Map<String, Object> item = new LinkedHashMap<String, Object>(product);
			item.put("custSurplusNumber", String.valueOf(custSurplus(req.db, user, product)));
			list.add(item);
		}
		return Req.ok("查询成功", "queryCardProductListResult", list);
	}

	/** How many more of the product the user may buy today (the stock when there is no cap). */
	private static int custSurplus(Db db, Map<String, Object> user, Map<String, Object> product) {
		int stock = toInt(product.get("surplusNumber"));
		String max = String.valueOf(product.get("custMaxNumber"));
		if (max.isEmpty()) {
			return stock;
		}
		int bought = 0;
		for (Map<String, Object> order : db.where("cardOrders", "userId", String.valueOf(user.get("userId")))) {
			if (order.get("productSeq").equals(product.get("productSeq")) && today().equals(order.get("acctDate"))) {
				bought += toInt(order.get("cardNumber"));
			}
		}
		return Math.max(0, Math.min(stock, toInt(max) - bought));
	}

	static Map<String, Object> queryIsCardAndIdChkNoToken(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		Map<String, Object> reply = Req.ok("查询成功");
		reply.put("haveCard", cards(req.db, user).isEmpty() ? "N" : "Y");
		reply.put("haveIdChk", user.get("haveIdChk"));
		return reply;
	}

	static Map<String, Object> buyCardTrans(Req req) {
		Map<String, Object> user = req.user();
		Map<String, Object> product = req.db.find("cardProducts", "productSeq", req.get("cardProductSeq"));
		if (user == null || product == null) {
			return Req.fail("F", user == null ? "用户不存在" : "该卡已下架");
		}
		// the pay screen hands on the trade password as typed
		if (!CoreCodes.payPwdOk(user, req.get("transPwd"))) {
			return Req.fail("T", "交易密码错误，请重新输入");
		}
		int count = toInt(req.get("cardNumber"));
		Map<String, Object> method = findMethod(req.db, user, req.get("payId"));
		if (method == null || "".equals(method.get("bankId"))) {
			return Req.fail("F", "请选择银行卡支付");
		}
		if (count < 1 || count > custSurplus(req.db, user, product)) {
			return Req.fail("F", "超出库存或每日限购数量");
		}
		product.put("surplusNumber", String.valueOf(toInt(product.get("surplusNumber")) - count));
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("ordId", req.get("ordId"));
		order.put("userId", user.get("userId"));
		order.put("productSeq", product.get("productSeq"));
		order.put("cardNumber", String.valueOf(count));
		order.put("acctDate", today());
		req.db.table("cardOrders").add(order);
		BigDecimal value = amount(product.get("value")).multiply(BigDecimal.valueOf(count));
		transLog(req.db, user, "01", "购卡" + product.get("value") + "元×" + count, value, req.get("ordId"), "2");
		return Req.ok("购卡成功");
	}

	static Map<String, Object> queryTransRecode(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		List<Map<String, Object>> logs = newestFirst(req.db.where("transLogs", "userId", String.valueOf(user.get("userId"))), "transTime");
		// ten a page
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> log : req.page(logs, 10)) {
			String amt = String.valueOf(log.get("transAmt"));
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("acctDate", log.get("acctDate"));
			item.put("avlBal", log.get("balance"));
			item.put("transAmt", amt.startsWith("-") ? amt : "+" + amt);
			item.put("transDesc", log.get("transTitle"));
			list.add(item);
		}
		return Req.ok("查询成功", "transRecodes", list);
	}

	// ---------------- pay by bar code ----------------

	static Map<String, Object> genScpTransCode(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		Map<String, Object> method = findMethod(req.db, user, String.valueOf(user.get("scpPayId")));
		if (method == null) {
			method = methods(req.db, user).get(0);
		}
		// a new code replaces the user's earlier ones
		for (Map<String, Object> old : req.db.where("scpCodes", "userId", String.valueOf(user.get("userId")))) {
			old.put("stat", "X");
		}
		Map<String, Object> code = new LinkedHashMap<String, Object>();
		code.put("transCode", "28" + String.format("%016d", ThreadLocalRandom.current().nextLong(10000000000000000L)));
		code.put("userId", user.get("userId"));
		code.put("stat", "A");
		req.db.table("scpCodes").add(code);
		Map<String, Object> reply = Req.ok("生成成功");
		reply.put("transCode", code.get("transCode"));
		reply.put("payId", method.get("payId"));
		reply.put("bankId", method.get("bankId"));
		reply.put("payMethod", method.get("payMethod"));
		return reply;
	}

	static Map<String, Object> updateScp(Req req) {
		Map<String, Object> user = req.user();
		if (user == null || findMethod(req.db, user, req.get("payId")) == null) {
			return Req.fail("F", user == null ? "用户不存在" : "该支付方式不可用");
		}
		user.put("scpPayId", req.get("payId"));
		return Req.ok("付款方式已更换");
	}

	static Map<String, Object> queryScpResult(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		for (Map<String, Object> pay : req.db.where("scpPays", "userId", String.valueOf(user.get("userId")))) {
			if ("0".equals(pay.get("reported"))) {
				pay.put("reported", "1");
				Map<String, Object> result = new LinkedHashMap<String, Object>(pay);
				result.remove("userId");
				result.remove("reported");
				return Req.ok("查询成功", "scpResultLog", result);
			}
		}
		return Req.fail("N", "暂无支付结果");
	}

	/**
	 * The merchant's side (stands in for the merchant's scanner): takes the amount from the
	 * payment method behind the user's current bar code and records the pay, which the user's
	 * result poll (queryScpResult) then shows. Returns the recorded pay, or a failure.
	 */
	public static Map<String, Object> merchantScan(StubServer server, String transCode, String transAmt, String merchant) {
		synchronized (server) {
			Db db = server.db;
			Map<String, Object> code = db.find("scpCodes", "transCode", transCode);
			if (code == null || !"A".equals(code.get("stat"))) {
				return Req.fail("F", "付款码无效或已过期");
			}
			code.put("stat", "U");
			Map<String, Object> user = db.find("users", "userId", String.valueOf(code.get("userId")));
			Map<String, Object> method = findMethod(db, user, String.valueOf(user.get("scpPayId")));
			if (method == null) {
				method = methods(db, user).get(0);
			}
			BigDecimal amt = amount(transAmt);
			boolean paid = canPay(user, method, amt);
			String seq = paid ? transLog(db, user, "19", "扫码支付-" + merchant, amt.negate(), transCode,
					"".equals(method.get("bankId")) ? "3" : "2") : db.nextId("SQ");
			Map<String, Object> pay = new LinkedHashMap<String, Object>();
			pay.put("userId", user.get("userId"));
			pay.put("reported", "0");
			pay.put("oppSide", findMethod(db, user, String.valueOf(method.get("payId"))).get("payMethod"));
			pay.put("tradeDesc", merchant);
			pay.put("merCustName", merchant);
			pay.put("transAmt", amt.toPlainString());
			pay.put("transStat", paid ? "S" : "F");
			pay.put("transStatDesc", paid ? "支付成功" : "余额不足，请更换付款方式");
			pay.put("transDate", today());
			pay.put("transSeqId", seq);
			pay.put("disAmt", "0");
			pay.put("subsidyAmt", "0");
			pay.put("couponsRealAmt", "0.00");
			db.table("scpPays").add(pay);
			return pay;
		}
	}

	// ---------------- transfers ----------------

	static Map<String, Object> transFerCheckUsrMp(Req req) {
		Map<String, Object> user = req.db.find("users", "usrMp", req.get("inUsrMp"));
		if (user == null) {
			return Req.fail("F", "该手机号未开通一卡通账户");
		}
		return Req.ok("查询成功", "usrName", user.get("usrName"));
	}

	static Map<String, Object> transferTransService(Req req) {
		Map<String, Object> from = req.user();
		Map<String, Object> to = req.db.find("users", "usrMp", req.get("inMp"));
		if (from == null || to == null) {
			return Req.fail("F", from == null ? "用户不存在" : "该手机号未开通一卡通账户");
		}
		if (from == to) {
			return Req.fail("F", "不能转给自己");
		}
		if (!"Y".equals(from.get("haveTransPwd"))) {
			return Req.fail("F", "尚未设置交易密码");
		}
		// the transfer screen sends the trade password as typed
		if (!CoreCodes.payPwdOk(from, req.get("transPwd"))) {
			return Req.fail("T", "交易密码错误，请重新输入");
		}
		BigDecimal amt = amount(req.get("transAmt"));
		if (amt.signum() <= 0) {
			return Req.fail("F", "转赠金额有误");
		}
		if (number(from.get("balance")).compareTo(amt) < 0) {
			return Req.fail("F", "可转金额不足");
		}
		if (req.db.find("transLogs", "orderId", req.get("ordId")) != null) {
			return Req.fail("F", "请勿重复提交");
		}
		transLog(req.db, from, "08", "转赠给" + to.get("usrName"), amt.negate(), req.get("ordId"), "3");
		transLog(req.db, to, "08", from.get("usrName") + "转赠", amt, req.get("ordId"), "3");
		return Req.ok("转赠成功");
	}

	// ---------------- helpers ----------------

	/** Moves the user's balance by the signed amount and records it; returns the record's id. */
	private static String transLog(Db db, Map<String, Object> user, String type, String title, BigDecimal amt, String orderId, String payType) {
		if ("3".equals(payType) || "01".equals(type)) {
			user.put("balance", money(number(user.get("balance")).add(amt)));
		}
		return String.valueOf(db.transLog(user.get("userId"), orderId, type, title, money(amt), payType, user.get("balance")).get("sysSeqId"));
	}
}
