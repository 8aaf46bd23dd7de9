package com.cylenor.server;

import static com.cylenor.server.Req.*;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server codes of meal orders, taking meals, statements, records and top-ups.
 * Orders: transStat P placed unpaid, D paid waiting for pick-up, H collected, E cancelled (paid
 * money back where it came from). My orders' tabs: orderStat "1" paid (D, H), "2" cancelled (E),
 * "3" unpaid (P), "" all; taking meals: "1" D, "3" H.
 * Records (transLogs) are shown under the app's five kinds (01 card top-up, 08 transfer, 19 payment,
 * 30 refund, 50 reward); a record of another kind shows as a payment when it took money and as a
 * top-up when it brought money.
 */
public class OrderCodes {

	private static final List<String> KINDS = Arrays.asList("01", "08", "19", "30", "50");

	static void register(StubServer server) {
		server.add("queryOrderInfoList", OrderCodes::queryOrderInfoList);
		server.add("orderReverse", OrderCodes::orderReverse);
		server.add("orderRefuse", OrderCodes::orderRefuse);
		server.add("queryOrderDetailInfo", OrderCodes::queryOrderDetailInfo);
		server.add("queryEvaluateDetail", OrderCodes::queryEvaluateDetail);
		server.add("saveOrderEvaluate", OrderCodes::saveOrderEvaluate);
		server.add("queryUnclaimedOrderInfoList", OrderCodes::queryUnclaimedOrderInfoList);
		server.add("queryCardRechargeList", OrderCodes::queryCardRechargeList);
		server.add("queryApBalDetail", OrderCodes::queryApBalDetail);
		server.add("queryTransLogPage", OrderCodes::queryTransLogPage);
		server.add("querySingleCardTransLog", req -> transLogDetail(req, "01", "transferLogInfo"));
		server.add("querySingleTransferLog", req -> transLogDetail(req, "08", "transferLogInfo"));
		server.add("queryScpTransLogDetail", req -> transLogDetail(req, "19", "scpTransLogs"));
		server.add("queryRefTransLogDetail", req -> transLogDetail(req, "30", "refTransLogs"));
		server.add("queryRewardLogPage", req -> transLogDetail(req, "50", "rewardLogs"));
		server.add("cardRechargeRequst", OrderCodes::cardRechargeRequst);
		server.add("prepaidCardRecharge", OrderCodes::prepaidCardRecharge);
		server.add("queryUsrInfoByCardNo", OrderCodes::queryUsrInfoByCardNo);
		server.add("queryUserInfo", OrderCodes::queryUserInfo);
		server.add("prepareRecharge", OrderCodes::prepareRecharge);
		server.add("recharge", OrderCodes::recharge);
		server.add("queryStuRechargePayTypeList", OrderCodes::queryStuRechargePayTypeList);
		server.add("stuRecharge", OrderCodes::stuRecharge);
		server.add("queryRechargePayStat", OrderCodes::queryRechargePayStat);
		server.add("queryPrepaidCardList", OrderCodes::queryPrepaidCardList);
	}

	// ---------------- meal orders ----------------

	static Map<String, Object> queryOrderInfoList(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		String orderStat = req.get("orderStat");
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> order : newestFirst(req.db.where("orders", "userId", str(user.get("userId"))), "orderTime")) {
			String stat = str(order.get("transStat"));
			if (orderStat.isEmpty() || ("1".equals(orderStat) && ("D".equals(stat) || "H".equals(stat)))
					|| ("2".equals(orderStat) && "E".equals(stat)) || ("3".equals(orderStat) && "P".equals(stat))) {
				orders.add(orderRow(order));
			}
		}
		return Req.ok("查询成功", "orderInfoList", req.page(orders, 10));
	}

	/** Cancels an unpaid order, or a paid one not yet collected (its money goes back). */
	static Map<String, Object> orderReverse(Req req) {
		Map<String, Object> order = req.db.find("orders", "orderInfoId", req.get("orderInfoId"));
		if (order == null || !str(order.get("userId")).equals(req.get("userId"))) {
			return Req.fail("F", "订单不存在");
		}
		String stat = str(order.get("transStat"));
		if ("P".equals(stat)) {
			order.put("transStat", "E");
			return Req.ok("订单已取消");
		}
		if ("D".equals(stat)) {
			giveBack(req.db, order, "取消订单退款");
			return Req.ok("订单已取消，支付金额已原路退回");
		}
		return Req.fail("F", "该订单" + statName(stat) + "，不能取消");
	}

	/** The refund URL: its "text" is the plain answer, "SUCCESS" when refunded. */
	static Map<String, Object> orderRefuse(Req req) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		Map<String, Object> order = req.db.find("orders", "orderInfoId", req.get("orderId"));
		if (order == null || !str(order.get("userId")).equals(req.get("userId"))) {
			reply.put("text", "订单不存在");
		} else if (!"1".equals(refundAble(order))) {
			reply.put("text", "该订单" + statName(str(order.get("transStat"))) + "，不能退款");
		} else {
			giveBack(req.db, order, "订餐退款");
			reply.put("text", "SUCCESS");
		}
		return reply;
	}

	static Map<String, Object> queryOrderDetailInfo(Req req) {
		Map<String, Object> order = req.db.find("orders", "orderInfoId", req.get("orderInfoId"));
		if (order == null) {
			return Req.fail("F", "订单不存在");
		}
		Map<String, Object> user = req.db.find("users", "userId", str(order.get("userId")));
		String stat = str(order.get("transStat"));
		Map<String, Object> detail = new LinkedHashMap<String, Object>();
		detail.put("orderNum", str(order.get("groupOrderNum")));
		detail.put("transStat", stat);
		detail.put("transStatName", statName(stat));
		detail.put("usrName", user == null ? "" : str(user.get("usrName")));
		detail.put("usrMp", user == null ? "" : str(user.get("usrMp")));
		detail.put("orgName", user == null ? "" : str(user.get("orgName")));
		detail.put("receiveDate", str(order.get("receiveDate")));
		detail.put("strTransPrice", money(order.get("transPrice")));
		detail.put("strDiscount", money(order.get("discount")));
		detail.put("strCouponPrice", couponPrice(req.db, order));
		detail.put("payType", payTypeName(str(order.get("payType"))));
		detail.put("getCode", pickUpCode(order));
		detail.put("evaluateStat", evaluateStat(order));
		detail.put("evaluateName", evaluateName(order));
		detail.put("evaluateid", str(order.get("evaluateid")));
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> good : goods(order)) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("goodName", str(good.get("goodName")));
			row.put("goodPrice", money(good.get("goodPrice")));
			row.put("buyNum", str(good.get("buyNum")));
			goods.add(row);
		}
		detail.put("orderGoodList", goods);
		return Req.ok("查询成功", "orderDetailInfo", detail);
	}

	static Map<String, Object> queryEvaluateDetail(Req req) {
		Map<String, Object> evaluate = req.db.find("evaluates", "evaluateid", req.get("evaluateId"));
		if (evaluate == null) {
			return Req.fail("F", "评价不存在");
		}
		Map<String, Object> shown = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "evaluateLevel", "evaluateTime", "evaluateContent", "reply", "replyTime", "imgs" }) {
			shown.put(key, str(evaluate.get(key)));
		}
		return Req.ok("查询成功", "evaluate", shown);
	}

	/** With an order id: rates that order; with none: the user's feedback (suggestions). */
	static Map<String, Object> saveOrderEvaluate(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		String content = req.get("evaluateContent").trim();
		if (content.isEmpty()) {
			return Req.fail("F", "请输入评价内容");
		}
		String orderId = req.get("orderId");
		if (orderId.isEmpty()) {
			Map<String, Object> suggestion = new LinkedHashMap<String, Object>();
			suggestion.put("id", req.db.nextId("SG"));
			suggestion.put("userId", str(user.get("userId")));
			suggestion.put("evaluateContent", content);
			suggestion.put("evaluateLevel", req.get("evaluateLevel"));
			suggestion.put("evaluateTime", now("yyyy-MM-dd HH:mm:ss"));
			suggestion.put("reply", "");
			suggestion.put("replyTime", "");
			suggestion.put("stat", "0");
			req.db.table("suggestions").add(suggestion);
			return Req.ok("感谢您的反馈，我们会尽快处理");
		}
		Map<String, Object> order = req.db.find("orders", "orderInfoId", orderId);
		if (order == null || !str(order.get("userId")).equals(str(user.get("userId")))) {
			return Req.fail("F", "订单不存在");
		}
		if ("2".equals(evaluateStat(order))) {
			return Req.fail("F", "该订单已评价");
		}
		if (!"1".equals(evaluateStat(order))) {
			return Req.fail("F", "该订单" + statName(str(order.get("transStat"))) + "，不能评价");
		}
		int level = number(req.get("evaluateLevel")).intValue();
		if (level < 1 || level > 5) {
			return Req.fail("F", "请选择评价星级");
		}
		Map<String, Object> evaluate = new LinkedHashMap<String, Object>();
		String id = req.db.nextId("EV");
		evaluate.put("evaluateid", id);
		evaluate.put("orderInfoId", orderId);
		evaluate.put("userId", str(user.get("userId")));
		evaluate.put("evaluateLevel", String.valueOf(level));
		evaluate.put("evaluateContent", content);
		evaluate.put("evaluateTime", now("yyyy-MM-dd HH:mm:ss"));
		evaluate.put("imgs", req.get("Imgs"));
		evaluate.put("reply", "");
		evaluate.put("replyTime", "");
		req.db.table("evaluates").add(evaluate);
		order.put("evaluateStat", "2");
		order.put("evaluateid", id);
		return Req.ok("评价成功");
	}

	static Map<String, Object> queryUnclaimedOrderInfoList(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		boolean collected = "3".equals(req.get("orderStat"));
		Map<String, List<Map<String, Object>>> byDate = new LinkedHashMap<String, List<Map<String, Object>>>();
		List<Map<String, Object>> orders = req.db.where("orders", "userId", str(user.get("userId")));
		Collections.sort(orders, (a, b) -> str(a.get("receiveDate") + " " + a.get("mealType")).compareTo(str(b.get("receiveDate") + " " + b.get("mealType"))));
		if (collected) {
			Collections.reverse(orders);
		}
		for (Map<String, Object> order : orders) {
			if (str(order.get("transStat")).equals(collected ? "H" : "D")) {
				String date = str(order.get("receiveDate"));
				if (!byDate.containsKey(date)) {
					byDate.put(date, new ArrayList<Map<String, Object>>());
				}
				Map<String, Object> row = orderRow(order);
				row.put("strDiscount", money(order.get("discount")));
				byDate.get(date).add(row);
			}
		}
		List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, List<Map<String, Object>>> day : byDate.entrySet()) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("receiveDate", day.getKey());
			row.put("orderDetailList", day.getValue());
			days.add(row);
		}
		return Req.ok("查询成功", "orderInfoList", days);
	}

	/** One order as the order lists show it. */
	private static Map<String, Object> orderRow(Map<String, Object> order) {
		String stat = str(order.get("transStat"));
		int count = 0;
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> good : goods(order)) {
			count += number(good.get("buyNum")).intValue();
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("goodName", str(good.get("goodName")));
			row.put("orderInfoId", str(order.get("orderInfoId")));
			goods.add(row);
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("orderInfoId", str(order.get("orderInfoId")));
		row.put("mealType", str(order.get("mealType")));
		row.put("receiveDate", str(order.get("receiveDate")));
		row.put("orderTime", str(order.get("orderTime")));
		row.put("buyNum", String.valueOf(count));
		row.put("orderGoodList", goods);
		row.put("transPrice", money(order.get("transPrice")));
		row.put("strTransPrice", money(order.get("transPrice")));
		row.put("discount", money(order.get("discount")));
		row.put("transStat", stat);
		row.put("transStatName", statName(stat));
		row.put("getCode", pickUpCode(order));
		row.put("refundAble", refundAble(order));
		row.put("evaluateStat", evaluateStat(order));
		row.put("evaluateName", evaluateName(order));
		row.put("evaluateid", str(order.get("evaluateid")));
		return row;
	}

	private static String statName(String stat) {
		switch (stat) {
		case "P":
			return "待支付";
		case "D":
			return "待领餐";
		case "H":
			return "已领餐";
		case "E":
			return "已取消";
		default:
			return "处理中";
		}
	}

	/** A paid order's pick-up code. */
	private static String pickUpCode(Map<String, Object> order) {
		String stat = str(order.get("transStat"));
		return "D".equals(stat) || "H".equals(stat) ? str(order.get("getCode")) : "";
	}

	/** Only a paid order may be rated: "1" may rate, "2" rated, "" not to rate. */
	private static String evaluateStat(Map<String, Object> order) {
		String stat = str(order.get("transStat"));
		if (!"D".equals(stat) && !"H".equals(stat)) {
			return "";
		}
		return "2".equals(str(order.get("evaluateStat"))) ? "2" : "1";
	}

	private static String evaluateName(Map<String, Object> order) {
		String stat = evaluateStat(order);
		return "1".equals(stat) ? "评价" : "2".equals(stat) ? "已评价" : "";
	}

	/** A paid order waiting for a meal not yet past may be refunded. */
	private static String refundAble(Map<String, Object> order) {
		return "D".equals(str(order.get("transStat"))) && str(order.get("receiveDate")).compareTo(today()) >= 0 ? "1" : "0";
	}

	private static String couponPrice(Db db, Map<String, Object> order) {
		Map<String, Object> coupon = db.find("coupons", "userCouponId", str(order.get("couponId")));
		return coupon == null ? "0.00" : money(coupon.get("discountPrice"));
	}

	/** Cancels a paid order and gives back what was paid for it (less its coupon) where it came from, with a refund record. */
	private static void giveBack(Db db, Map<String, Object> order, String title) {
		BigDecimal price = number(order.get("transPrice")).subtract(number(order.get("discount"))).max(BigDecimal.ZERO);
		String payType = str(order.get("payType"));
		Map<String, Object> user = db.find("users", "userId", str(order.get("userId")));
		String after = user == null ? "0.00" : money(user.get("balance"));
		if ("3".equals(payType) && user != null) {
			after = money(number(user.get("balance")).add(price));
			user.put("balance", after);
		} else if ("1".equals(payType)) {
			Map<String, Object> card = db.find("prepaidCards", "cardCode", str(order.get("cardCode")));
			if (card == null) {
				card = db.find("prepaidCards", "userId", str(order.get("userId")));
			}
			if (card != null) {
				after = money(number(card.get("balance")).add(price));
				card.put("balance", after);
			}
		}
		order.put("transStat", "E");
		Map<String, Object> log = db.transLog(str(order.get("userId")), str(order.get("groupOrderNum")), "30", title, money(price), payType, after);
		log.put("refundAmt", money(price));
	}

	// ---------------- statements and records ----------------

	static Map<String, Object> queryCardRechargeList(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> topUp : newestFirst(req.db.where("cardRecharges", "userId", str(user.get("userId"))), "transTime")) {
			String stat = str(topUp.get("stat"));
			if (!"P".equals(stat)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("orderId", str(topUp.get("orderNo")));
				row.put("amount", money(topUp.get("amount")));
				row.put("usrCardNo", str(topUp.get("bankCardNo")));
				row.put("chargeType", "银行卡充值订餐卡" + str(topUp.get("cardCode")));
				row.put("transTime", str(topUp.get("transTime")));
				row.put("transState", "S".equals(stat) ? "1" : "0");
				row.put("transDetail", "S".equals(stat) ? "充值成功" : "充值失败：" + str(topUp.get("reason")));
				rows.add(row);
			}
		}
		return Req.ok("查询成功", "cardRechargeList", req.page(rows, 10));
	}

	/** The account balance's movements: type "0" money in, "2" money out, "" all. */
	static Map<String, Object> queryApBalDetail(Req req) {
		Map<String, Object> user = req.db.find("users", "accountId", req.get("accountId"));
		if (user == null) {
			return Req.fail("F", "账户不存在");
		}
		String type = req.get("type");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> log : newestFirst(req.db.where("transLogs", "userId", str(user.get("userId"))), "transTime")) {
			boolean account = "3".equals(str(log.get("payType"))) || "01".equals(str(log.get("transType"))) && str(log.get("cardNo")).isEmpty();
			int sign = number(log.get("transAmt")).signum();
			if (account && (type.isEmpty() || "0".equals(type) && sign > 0 || "2".equals(type) && sign < 0)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("trans_no", str(log.get("orderId")));
				row.put("memo", str(log.get("transTitle")));
				row.put("price", signed(log.get("transAmt")));
				row.put("create_time", str(log.get("transTime")));
				row.put("account", money(log.get("balance")));
				rows.add(row);
			}
		}
		return Req.ok("查询成功", "balanceDetailList", req.page(rows, 10));
	}

	static Map<String, Object> queryTransLogPage(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		String transType = req.get("transType");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> log : newestFirst(req.db.where("transLogs", "userId", str(user.get("userId"))), "transTime")) {
			String kind = kind(log);
			if (transType.isEmpty() || transType.equals(kind)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("transTitile", str(log.get("transTitle")));
				row.put("transTime", str(log.get("transTime")));
				row.put("acctDate", str(log.get("acctDate")));
				row.put("transStat", "F".equals(str(log.get("transStat"))) ? "F" : "S");
				row.put("transStatDesc", "F".equals(str(log.get("transStat"))) ? "交易失败" : "交易成功");
				row.put("transAmt", signed(log.get("transAmt")));
				row.put("orderId", str(log.get("orderId")));
				row.put("sysSeqId", str(log.get("sysSeqId")));
				row.put("transType", kind);
				rows.add(row);
			}
		}
		return Req.ok("查询成功", "transLogs", req.page(rows, 10));
	}

	/** One record of the kind, named by its order id (a reward by its sequence id). */
	static Map<String, Object> transLogDetail(Req req, String kind, String key) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		String id = "50".equals(kind) ? req.get("sysSeqId") : req.get("orderId");
		Map<String, Object> found = null;
		for (Map<String, Object> log : req.db.where("transLogs", "userId", str(user.get("userId")))) {
			if (kind.equals(kind(log)) && (id.equals(str(log.get("orderId"))) || id.equals(str(log.get("sysSeqId"))))) {
				found = log;
			}
		}
		if (found == null) {
			return Req.fail("F", "交易记录不存在");
		}
		boolean failed = "F".equals(str(found.get("transStat")));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("orderId", str(found.get("orderId")));
		data.put("sysSeqId", str(found.get("sysSeqId")));
		data.put("transTime", str(found.get("transTime")));
		data.put("acctDate", str(found.get("acctDate")));
		data.put("transTitle", str(found.get("transTitle")));
		data.put("transAmt", signed(found.get("transAmt")));
		// the record's state in the codes each kind's screen reads
		data.put("transStat", failed ? ("01".equals(kind) || "30".equals(kind) ? "04" : "F") : "01".equals(kind) ? "03" : "30".equals(kind) ? "02" : "S");
		data.put("transStatDesc", failed ? "交易失败" : "交易成功");
		data.put("payTypeName", payTypeName(str(found.get("payType"))));
		data.put("balance", money(found.get("balance")));
		if ("01".equals(kind) && !str(found.get("cardNo")).isEmpty()) {
			data.put("cardNo", str(found.get("cardNo")));
			data.put("bankCardNo", masked(str(found.get("bankCardNo"))));
		}
		if ("08".equals(kind) && found.containsKey("otherMp")) {
			data.put("otherMp", str(found.get("otherMp")));
		}
		if ("19".equals(kind)) {
			Map<String, Object> order = req.db.find("orders", "groupOrderNum", str(found.get("orderId")));
			BigDecimal paid = number(found.get("transAmt")).abs();
			BigDecimal coupon = order == null ? BigDecimal.ZERO : number(couponPrice(req.db, order));
			data.put("orderAmt", money(paid.add(coupon)));
			data.put("couponAmt", money(coupon));
		}
		if ("30".equals(kind)) {
			data.put("refundAmt", money(number(found.get("transAmt")).abs()));
		}
		return Req.ok("查询成功", key, data);
	}

	/** The app's kind of a record. */
	private static String kind(Map<String, Object> log) {
		String type = str(log.get("transType"));
		if (KINDS.contains(type)) {
			return type;
		}
		return number(log.get("transAmt")).signum() < 0 ? "19" : "01";
	}

	// ---------------- top-ups ----------------

	/** Starts a top-up of a prepaid card from a bound bank card: an SMS code to the card's phone. */
	static Map<String, Object> cardRechargeRequst(Req req) {
		Map<String, Object> card = req.db.find("prepaidCards", "cardCode", req.get("cardNo"));
		if (card == null) {
			return Req.fail("F", "充值卡号不存在");
		}
		if (number(req.get("amount")).compareTo(new BigDecimal(50)) < 0) {
			return Req.fail("F", "最低充值50元");
		}
		Map<String, Object> bankCard = req.db.find("bankCards", "bankCardNo", req.get("bankCardNo"));
		if (bankCard == null || !str(bankCard.get("phone")).equals(req.get("phone"))) {
			return Req.fail("F", "银行卡未绑定或预留手机号不符");
		}
		Map<String, Object> topUp = new LinkedHashMap<String, Object>();
		String orderNo = req.db.nextId("CZ");
		topUp.put("orderNo", orderNo);
		topUp.put("userId", str(bankCard.get("userId")));
		topUp.put("cardCode", str(card.get("cardCode")));
		topUp.put("bankCardNo", str(bankCard.get("bankCardNo")));
		topUp.put("phone", str(bankCard.get("phone")));
		topUp.put("amount", money(req.get("amount")));
		topUp.put("transTime", now(TIME));
		topUp.put("stat", "P");
		topUp.put("reason", "");
		req.db.table("cardRecharges").add(topUp);
		req.db.sendSms(str(bankCard.get("phone")));
		return Req.ok("短信验证码已发送", "orderNo", orderNo);
	}

	/** Completes the top-up with the SMS code: the card's balance rises by the amount. */
	static Map<String, Object> prepaidCardRecharge(Req req) {
		Map<String, Object> topUp = req.db.find("cardRecharges", "orderNo", req.get("orderNo"));
		if (topUp == null || !"P".equals(str(topUp.get("stat")))) {
			return Req.fail("F", "充值订单不存在或已处理");
		}
		if (!req.db.checkSms(str(topUp.get("phone")), req.get("code"))) {
			topUp.put("stat", "F");
			topUp.put("reason", "短信验证码错误");
			return Req.fail("F", "短信验证码错误");
		}
		Map<String, Object> card = req.db.find("prepaidCards", "cardCode", str(topUp.get("cardCode")));
		String after = money(number(card.get("balance")).add(number(topUp.get("amount"))));
		card.put("balance", after);
		topUp.put("stat", "S");
		Map<String, Object> log = req.db.transLog(str(topUp.get("userId")), str(topUp.get("orderNo")), "01", "订餐卡充值",
				money(topUp.get("amount")), "5", after);
		log.put("cardNo", str(topUp.get("cardCode")));
		log.put("bankCardNo", str(topUp.get("bankCardNo")));
		return Req.ok("充值成功");
	}

	static Map<String, Object> queryUsrInfoByCardNo(Req req) {
		Map<String, Object> card = req.db.find("prepaidCards", "cardCode", req.get("cardNo"));
		Map<String, Object> user = card == null ? null : req.db.find("users", "userId", str(card.get("userId")));
		if (user == null) {
			return Req.fail("F", "充值卡号不存在");
		}
		return Req.ok("查询成功", "usrName", str(user.get("usrName")));
	}

	static Map<String, Object> queryUserInfo(Req req) {
		Map<String, Object> user = req.db.find("users", "usrMp", req.get("usrMp"));
		if (user == null) {
			return Req.fail("F", "该手机号尚未注册");
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("usrName", str(user.get("usrName")));
		info.put("usrMp", str(user.get("usrMp")));
		info.put("guuid", str(user.get("userId")));
		info.put("uuid", str(user.get("accountId")));
		return Req.ok("查询成功", "usrBaseInfo", info);
	}

	/** A WeChat top-up of an account balance (one's own or another's), waiting to be paid. */
	static Map<String, Object> prepareRecharge(Req req) {
		Map<String, Object> user = req.db.find("users", "userId", req.get("inUserId"));
		if (user == null || !str(user.get("usrMp")).equals(req.get("usrMp"))) {
			return Req.fail("F", "充值账户不存在");
		}
		if (number(req.get("amount")).compareTo(new BigDecimal(50)) < 0) {
			return Req.fail("F", "请输入充值金额,不低于50元");
		}
		Map<String, Object> recharge = new LinkedHashMap<String, Object>();
		String tradeNo = req.db.nextId("WX");
		recharge.put("tradeNo", tradeNo);
		recharge.put("inUserId", req.get("inUserId"));
		recharge.put("outUserId", req.get("outUserId"));
		recharge.put("amount", money(req.get("amount")));
		recharge.put("stat", "P");
		req.db.table("recharges").add(recharge);
		Map<String, Object> reply = Req.ok("下单成功");
		reply.put("tradeNo", tradeNo);
		reply.put("responseResult", "prepay_" + tradeNo);
		return reply;
	}

	/** Completes a prepared top-up: the balance of the account topped up rises. */
	static Map<String, Object> recharge(Req req) {
		Map<String, Object> recharge = req.db.find("recharges", "tradeNo", req.get("tradeNo"));
		if (recharge == null || !"P".equals(str(recharge.get("stat")))) {
			return Req.fail("F", "充值订单不存在或已处理");
		}
		Map<String, Object> user = req.db.find("users", "userId", str(recharge.get("inUserId")));
		String after = money(number(user.get("balance")).add(number(recharge.get("amount"))));
		user.put("balance", after);
		recharge.put("stat", "S");
		req.db.transLog(str(user.get("userId")), str(recharge.get("tradeNo")), "01", "账户充值", money(recharge.get("amount")), "2", after);
		return Req.ok("充值成功");
	}

	static Map<String, Object> queryStuRechargePayTypeList(Req req) {
		if (req.user() == null) {
			return Req.fail("F", "用户不存在");
		}
		List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
		for (String[] type : new String[][] { { "2", "微信支付", "1" }, { "4", "翼支付", "0" } }) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("payTypeId", type[0]);
			row.put("payTypeName", type[1]);
			row.put("isHot", type[2]);
			row.put("bannerList", new ArrayList<Object>());
			types.add(row);
		}
		return Req.ok("查询成功", "orgPayTypeList", types);
	}

	/** A top-up of a student card, waiting for WeChat ("2") or Bestpay ("4") to pay it. */
	static Map<String, Object> stuRecharge(Req req) {
		if (req.user() == null) {
			return Req.fail("F", "用户不存在");
		}
		Map<String, Object> owner = req.db.find("users", "stuCardNo", req.get("certId"));
		if (owner == null) {
			return Req.fail("F", "学生卡号不存在");
		}
		if (number(req.get("amount")).signum() <= 0) {
			return Req.fail("F", "请输入充值金额");
		}
		String payType = req.get("payType");
		String seq = req.db.nextId("XS");
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("orderTranSeq", seq);
		order.put("userId", req.get("userId"));
		order.put("stuCardNo", req.get("certId"));
		order.put("amount", money(req.get("amount")));
		order.put("payType", payType);
		order.put("orderPayStat", "NOTPAY");
		req.db.table("stuRecharges").add(order);
		Map<String, Object> reply = Req.ok("下单成功");
		MealCodes.walletOrder(reply, payType, seq, seq, number(req.get("amount")), "学生卡充值");
		return reply;
	}

	static Map<String, Object> queryRechargePayStat(Req req) {
		Map<String, Object> order = req.db.find("stuRecharges", "orderTranSeq", req.get("orderInfoId"));
		if (order == null) {
			return Req.fail("F", "充值订单不存在");
		}
		return Req.ok("查询成功", "orderPayStat", str(order.get("orderPayStat")));
	}

	static Map<String, Object> queryPrepaidCardList(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> card : req.db.where("prepaidCards", "userId", str(user.get("userId")))) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("cardCode", str(card.get("cardCode")));
			row.put("avaBalance", money(card.get("balance")));
			cards.add(row);
		}
		Map<String, Object> reply = Req.ok("查询成功");
		reply.put("userCardList", cards);
		reply.put("bindBankcardFlg", req.db.where("bankCards", "userId", str(user.get("userId"))).isEmpty() ? "0" : "1");
		return reply;
	}

	// ---------------- helpers ----------------

	private static String payTypeName(String payType) {
		switch (payType) {
		case "1":
			return "订餐卡支付";
		case "2":
			return "微信支付";
		case "3":
			return "余额支付";
		case "4":
			return "翼支付";
		case "5":
			return "银行卡";
		case "6":
			return "支付宝支付";
		default:
			return "";
		}
	}

	private static String masked(String cardNo) {
		return cardNo.length() > 8 ? cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4) : cardNo;
	}

	private static String signed(Object value) {
		BigDecimal amount = number(value);
		return (amount.signum() > 0 ? "+" : "") + money(amount);
	}
}
