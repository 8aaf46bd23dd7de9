package com.cylenor.server;

import static com.cylenor.server.Req.*;

import com.cylenor.config.ServerConfig;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in server codes of meal ordering and payment: receive dates, goods by category, placing,
 * abandoning, continuing and paying a group order (one order per receive date), the nutrition
 * report, and the old single-dish ordering.
 */
public class MealCodes {

	private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	/** 营养指标：类型、名称、单位、每周推荐量(按五天午餐) */
	private static final String[][] NUTRITION = { { "01", "能量", "千卡", "energy", "3500" },
			{ "02", "蛋白质", "克", "protein", "125" }, { "03", "钙", "毫克", "calcium", "1500" } };
	private static final Random RANDOM = new Random();

	static void register(StubServer server) {
		server.add("queryReceiveDateAxis", MealCodes::queryReceiveDateAxis);
		server.add("queryGoodInfoList", MealCodes::queryGoodInfoList);
		server.add("submitOrderNew", MealCodes::submitOrderNew);
		server.add("orderGroupReverse", MealCodes::orderGroupReverse);
		server.add("continuePay", MealCodes::continuePay);
		server.add("queryPayTypeList", MealCodes::queryPayTypeList);
		server.add("submitPayNew", MealCodes::submitPayNew);
		server.add("queryHealthReport", MealCodes::queryHealthReport);
		server.add("goodsPay", MealCodes::goodsPay);
	}

	/** 最早可订的领餐日：明天 */
	private static LocalDate firstDay() {
		return LocalDate.now().plusDays(1);
	}

	private static String mealName(String mealType) {
		return "01".equals(mealType) ? "早餐" : "02".equals(mealType) ? "中餐" : "晚餐";
	}

	/** 本校区某餐的限购设置 */
	private static Map<String, Object> setting(Req req, Map<String, Object> user, String mealType) {
		for (Map<String, Object> row : req.db.where("mealSettings", "mealType", mealType)) {
			if (String.valueOf(row.get("cmpsId")).equals(user.get("cmpsId"))) {
				return row;
			}
		}
		return new LinkedHashMap<String, Object>();
	}

	/** 用户某日某餐已支付(待领或已领)的订单数 */
	private static int paidOrders(Req req, Object userId, String mealType, String receiveDate) {
		int n = 0;
		for (Map<String, Object> order : req.db.where("orders", "userId", String.valueOf(userId))) {
			if (mealType.equals(order.get("mealType")) && receiveDate.equals(order.get("receiveDate"))
					&& ("D".equals(order.get("transStat")) || "H".equals(order.get("transStat")))) {
				n++;
			}
		}
		return n;
	}

	static Map<String, Object> queryReceiveDateAxis(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		List<Map<String, Object>> dates = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 7; i++) {
			LocalDate day = firstDay().plusDays(i);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("receiveDate", day.format(DAY));
			row.put("week", WEEK[day.getDayOfWeek().getValue() - 1]);
			row.put("buyStat", paidOrders(req, user.get("userId"), req.get("mealType"), day.format(DAY)) > 0 ? "1" : "0");
			dates.add(row);
		}
		return Req.ok("查询成功", "receiveDateList", dates);
	}

	/** 某日可订的餐品，带领餐日期 */
	private static Map<String, Object> good(Req req, Map<String, Object> row, LocalDate day) {
		Map<String, Object> good = new LinkedHashMap<String, Object>(row);
		Map<String, Object> type = req.db.find("goodTypes", "goodTypeCode", String.valueOf(row.get("goodTypeCode")));
		good.put("goodTypeName", type == null ? "" : type.get("goodTypeName"));
		good.put("receiveDate", day.format(DAY));
		good.put("strReceiveDate", day.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")) + " " + WEEK[day.getDayOfWeek().getValue() - 1]);
		good.put("isValid", "1");
		good.put("detailImgList", new String[] { String.valueOf(row.get("imageUrl2")) });
		return good;
	}

	static Map<String, Object> queryGoodInfoList(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		String mealType = req.get("mealType");
		Map<String, Object> reply = Req.ok("查询成功");
		if (mealType.isEmpty()) {
			// 旧的单品订餐：不分餐别和分类，最早领餐日的全部餐品
			List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : req.db.table("goods")) {
				goods.add(good(req, row, firstDay()));
			}
			reply.put("customGoodInfoList", goods);
			return reply;
		}
		LocalDate day = firstDay();
		if (req.get("receiveDate").length() == 8 && LocalDate.parse(req.get("receiveDate"), DAY).isAfter(day)) {
			day = LocalDate.parse(req.get("receiveDate"), DAY);
		}
		List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> type : req.db.table("goodTypes")) {
			List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : req.db.where("goods", "mealType", mealType)) {
				if (row.get("goodTypeCode").equals(type.get("goodTypeCode"))) {
					goods.add(good(req, row, day));
				}
			}
			if (!goods.isEmpty()) {
				Map<String, Object> category = new LinkedHashMap<String, Object>(type);
				category.put("goodInfoList", goods);
				types.add(category);
			}
		}
		Map<String, Object> setting = setting(req, user, mealType);
		Map<String, Object> campus = req.db.find("campuses", "cmpsId", String.valueOf(user.get("cmpsId")));
		// 整个应答会经HashMap.toString()再解析，普通值中不能有空格和标点
		reply.put("orderRemind", setting.containsKey("orderRemind") ? setting.get("orderRemind") : "");
		reply.put("buyNum", String.valueOf(paidOrders(req, user.get("userId"), mealType, day.format(DAY))));
		reply.put("priceLimit", campus == null ? "0.00" : campus.get("priceLimit"));
		reply.put("receiveDate", day.format(DAY));
		reply.put("recentReceiveDate", firstDay().format(DAY));
		reply.put("mealGoodLimit", setting.containsKey("mealGoodLimit") ? setting.get("mealGoodLimit") : "0");
		reply.put("mealOrderLimit", setting.containsKey("mealOrderLimit") ? setting.get("mealOrderLimit") : "0");
		reply.put("customGoodInfoList", types);
		return reply;
	}

	/** 库存和单品限购的校验，通过时为null */
	private static String checkGood(Map<String, Object> good, int buyNum) {
		int stock = toInt(good.get("stockNum"));
		int limit = toInt(good.get("cmpsGoodLimit"));
		if (stock != -1 && buyNum > stock) {
			return "您购买的" + good.get("goodName") + "，已超过库存上限";
		}
		if (limit != 0 && buyNum > limit) {
			return "本日" + good.get("goodName") + "限购" + limit + "份";
		}
		return null;
	}

	/** 新的未支付订单(一个领餐日一单) */
	private static Map<String, Object> newOrder(Req req, Map<String, Object> user, String group, String mealType, String receiveDate) {
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("orderInfoId", req.db.nextId("OD"));
		order.put("groupOrderNum", group);
		order.put("userId", user.get("userId"));
		order.put("orgId", user.get("orgId"));
		order.put("mealType", mealType);
		order.put("receiveDate", receiveDate);
		order.put("orderTime", now(TIME));
		order.put("transStat", "P");
		order.put("transPrice", "0.00");
		order.put("discount", "0.00");
		order.put("couponId", "");
		order.put("payType", "");
		order.put("getCode", "");
		order.put("evaluateStat", "0");
		order.put("evaluateid", "");
		order.put("goods", new ArrayList<Map<String, Object>>());
		return order;
	}

	private static void addGood(Map<String, Object> order, Map<String, Object> good, int buyNum, BigDecimal price) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("goodId", good.get("goodId"));
		item.put("goodName", good.get("goodName"));
		item.put("goodPrice", money(price));
		item.put("buyNum", String.valueOf(buyNum));
		goods(order).add(item);
		order.put("transPrice", money(number(order.get("transPrice")).add(price.multiply(new BigDecimal(buyNum)))));
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> submitOrderNew(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		String mealType = req.get("mealType");
		List<Map<String, Object>> days = list(req.get("buyGoodList"));
		if (days == null || days.isEmpty()) {
			return Req.fail("F", "请选择餐品");
		}
		String limit = String.valueOf(setting(req, user, mealType).get("mealOrderLimit"));
		String group = req.db.nextId("GO");
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> day : days) {
			String receiveDate = String.valueOf(day.get("receiveDate"));
			if (toInt(limit) > 0 && paidOrders(req, user.get("userId"), mealType, receiveDate) >= toInt(limit)) {
				return Req.fail("F", "您已购买" + limit + "次" + mealName(mealType) + "，已达当日购买上限");
			}
			Map<String, Object> order = newOrder(req, user, group, mealType, receiveDate);
			for (Map<String, Object> item : (List<Map<String, Object>>) day.get("buyGoodList")) {
				Map<String, Object> good = req.db.find("goods", "orgGoodId", String.valueOf(item.get("cmpsGoodId")));
				int buyNum = toInt(item.get("buyNum"));
				if (good == null || !mealType.equals(good.get("mealType")) || buyNum < 1) {
					return Req.fail("F", "餐品已下架，请重新选择");
				}
				String wrong = checkGood(good, buyNum);
				if (wrong != null) {
					return Req.fail("F", wrong);
				}
				addGood(order, good, buyNum, number(item.get("goodPrice")));
			}
			orders.add(order);
		}
		req.db.table("orders").addAll(orders);
		return orderInfo(req, user, orders, "下单成功");
	}

	/** 订单组的应答：优惠、可用卡券 */
	private static Map<String, Object> orderInfo(Req req, Map<String, Object> user, List<Map<String, Object>> orders, String msg) {
		BigDecimal total = total(orders);
		List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
		int useNum = 0;
		for (Map<String, Object> coupon : req.db.where("coupons", "userId", String.valueOf(user.get("userId")))) {
			if ("0".equals(coupon.get("couponStat"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(coupon);
				boolean canUse = total.compareTo(number(coupon.get("startPrice"))) >= 0;
				row.put("canUse", canUse ? "1" : "0");
				useNum += canUse ? 1 : 0;
				coupons.add(row);
			}
		}
		Map<String, Object> campus = req.db.find("campuses", "cmpsId", String.valueOf(user.get("cmpsId")));
		Map<String, Object> reply = Req.ok(msg);
		reply.put("groupOrderNum", orders.get(0).get("groupOrderNum"));
		reply.put("transPrice", money(total));
		reply.put("discountFlg", "0");
		reply.put("discount", "0.00");
		reply.put("hasPayPwd", "Y".equals(user.get("haveTransPwd")) ? "1" : "0");
		reply.put("cmpsName", campus == null ? "" : campus.get("cmpsName"));
		reply.put("memo", "请于领餐日到" + user.get("merOrgName") + "领餐");
		reply.put("myUserCouponList", coupons);
		reply.put("useNum", String.valueOf(useNum));
		return reply;
	}

	private static BigDecimal total(List<Map<String, Object>> orders) {
		BigDecimal total = BigDecimal.ZERO;
		for (Map<String, Object> order : orders) {
			total = total.add(number(order.get("transPrice")));
		}
		return total;
	}

	/** 用户未支付的订单组(按组号，也认单号) */
	private static List<Map<String, Object>> unpaid(Req req, String userId, String orderId) {
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> order : req.db.where("orders", "userId", userId)) {
			if ("P".equals(order.get("transStat")) && (orderId.equals(order.get("groupOrderNum")) || orderId.equals(order.get("orderInfoId")))) {
				orders.add(order);
			}
		}
		return orders;
	}

	static Map<String, Object> orderGroupReverse(Req req) {
		List<Map<String, Object>> orders = unpaid(req, req.get("userId"), req.get("orderInfoId"));
		if (orders.isEmpty()) {
			return Req.fail("F", "订单不存在或已支付");
		}
		for (Map<String, Object> order : orders) {
			order.put("transStat", "E");
		}
		return Req.ok("订单已取消");
	}

	static Map<String, Object> continuePay(Req req) {
		Map<String, Object> user = req.user();
		List<Map<String, Object>> orders = unpaid(req, req.get("userId"), req.get("orderId"));
		if (user == null || orders.isEmpty()) {
			return Req.fail("F", "订单不存在或已支付");
		}
		return orderInfo(req, user, orders, "查询成功");
	}

	private static Map<String, Object> payType(Req req, String id, String name, String balance) {
		Map<String, Object> type = new LinkedHashMap<String, Object>();
		type.put("payTypeId", id);
		type.put("payTypeName", name);
		type.put("balance", balance);
		type.put("isHot", "2".equals(id) ? "1" : "0");
		Map<String, Object> banner = new LinkedHashMap<String, Object>();
		banner.put("icon", req.base + "img/pay" + id + ".png");
		banner.put("url", req.base + "page/banner1");
		List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
		banners.add(banner);
		type.put("bannerList", banners);
		return type;
	}

	static Map<String, Object> queryPayTypeList(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		String userId = String.valueOf(user.get("userId"));
		List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
		Map<String, Object> balance = payType(req, "3", "余额支付", String.valueOf(user.get("balance")));
		balance.put("payPwdFlg", "Y".equals(user.get("haveTransPwd")) ? "1" : "0");
		types.add(balance);
		Map<String, Object> card = req.db.find("prepaidCards", "userId", userId);
		Map<String, Object> prepaid = payType(req, "1", "订餐卡支付", card == null ? "0.00" : String.valueOf(card.get("balance")));
		prepaid.put("cardCode", card == null ? "" : card.get("cardCode"));
		prepaid.put("bindBankcardFlg", req.db.find("bankCards", "userId", userId) != null ? "1" : "0");
		types.add(prepaid);
		types.add(payType(req, "2", "微信支付", ""));
		types.add(payType(req, "4", "翼支付", ""));
		types.add(payType(req, "6", "支付宝", ""));
		return Req.ok("查询成功", "orgPayTypeList", types);
	}

	/** 微信("2")或翼支付("4")的预支付单：由钱包的客户端完成支付，微信的结果交给WXPayEntryActivity */
	static void walletOrder(Map<String, Object> reply, String payType, String seq, Object orderSeq, BigDecimal amount, String desc) {
		reply.put("orderTranSeq", seq);
		if ("2".equals(payType)) {
			reply.put("appid", ServerConfig.wechatAppId);
			reply.put("partnerid", "1900000109");
			reply.put("prepayid", "wx" + seq);
			reply.put("noncestr", Long.toHexString(RANDOM.nextLong()));
			reply.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		} else {
			LocalDateTime now = LocalDateTime.now();
			reply.put("orderAmt", money(amount));
			reply.put("yzfMerchanid", "02440201030000001");
			reply.put("tradeNo", seq);
			reply.put("orderSeq", orderSeq);
			reply.put("orderTime", now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
			reply.put("orderValidityTime", now.plusMinutes(30).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
			reply.put("productDesc", desc);
		}
		reply.put("sign", sign(reply));
	}

	/** 第三方支付的签名(摘要) */
	private static String sign(Map<String, Object> fields) {
		StringBuilder text = new StringBuilder();
		for (Object value : fields.values()) {
			text.append(value);
		}
		return CoreCodes.secret(text.toString());
	}

	static Map<String, Object> submitPayNew(Req req) {
		Map<String, Object> user = req.user();
		List<Map<String, Object>> orders = unpaid(req, req.get("userId"), req.get("orderId"));
		if (user == null || orders.isEmpty()) {
			return Req.fail("F", "订单不存在或已支付");
		}
		BigDecimal total = total(orders);
		Map<String, Object> coupon = req.db.find("coupons", "userCouponId", req.get("couponId"));
		if (coupon != null && coupon.get("userId").equals(user.get("userId")) && "0".equals(coupon.get("couponStat"))
				&& total.compareTo(number(coupon.get("startPrice"))) >= 0) {
			total = total.subtract(number(coupon.get("discountPrice"))).max(BigDecimal.ZERO);
		} else {
			coupon = null;
		}
		String payType = req.get("payType");
		Map<String, Object> reply = Req.ok("下单成功，请完成支付");
		String seq = req.db.nextId("TS");
		if ("3".equals(payType)) {
			if (!"Y".equals(user.get("haveTransPwd"))) {
				return Req.fail("F", "请先设置交易密码");
			}
			if (!CoreCodes.payPwdOk(user, req.get("payPwd"))) {
				return Req.fail("T", "交易密码错误，请重新输入");
			}
			BigDecimal balance = number(user.get("balance"));
			if (balance.compareTo(total) < 0) {
				return Req.fail("F", "余额不足，请选择其他支付方式");
			}
			user.put("balance", money(balance.subtract(total)));
			return paid(req, user, orders, coupon, total, payType, String.valueOf(user.get("balance")));
		} else if ("1".equals(payType)) {
			Map<String, Object> card = req.db.find("prepaidCards", "cardCode", req.get("cardCode"));
			if (card == null || !card.get("userId").equals(user.get("userId"))) {
				return Req.fail("F", "请购买订餐卡");
			}
			if (!String.valueOf(card.get("cardPwd")).equals(req.get("payPwd"))) {
				return Req.fail("T", "订餐卡密码错误，请重新输入");
			}
			BigDecimal balance = number(card.get("balance"));
			if (balance.compareTo(total) < 0) {
				return Req.fail("F", "订餐卡余额不足，请充值");
			}
			card.put("balance", money(balance.subtract(total)));
			return paid(req, user, orders, coupon, total, payType, String.valueOf(card.get("balance")));
		} else if ("2".equals(payType) || "4".equals(payType)) {
			walletOrder(reply, payType, seq, orders.get(0).get("groupOrderNum"), total, "订餐支付");
		} else if ("6".equals(payType)) {
			// 支付宝的订单串(payV2的参数)
			String info = "app_id=2021000000000001&method=alipay.trade.app.pay&charset=utf-8&biz_content={\"out_trade_no\":\""
					+ seq + "\",\"total_amount\":\"" + money(total) + "\",\"subject\":\"订餐支付\"}";
			reply.put("sign", info + "&sign=" + CoreCodes.secret(info));
		} else {
			return Req.fail("F", "不支持的支付方式");
		}
		return reply;
	}

	/** 扣款之后：订单待领餐、领餐号、库存销量、卡券、流水 */
	private static Map<String, Object> paid(Req req, Map<String, Object> user, List<Map<String, Object>> orders,
			Map<String, Object> coupon, BigDecimal total, String payType, String balance) {
		for (Map<String, Object> order : orders) {
			order.put("transStat", "D");
			order.put("payType", payType);
			String code;
			do {
				code = String.valueOf(100000 + RANDOM.nextInt(900000));
			} while (req.db.find("orders", "getCode", code) != null);
			order.put("getCode", code);
			order.put("evaluateStat", "1");
			for (Map<String, Object> item : goods(order)) {
				Map<String, Object> good = req.db.find("goods", "goodId", String.valueOf(item.get("goodId")));
				int buyNum = toInt(item.get("buyNum"));
				if (good != null && toInt(good.get("stockNum")) != -1) {
					good.put("stockNum", String.valueOf(Math.max(0, toInt(good.get("stockNum")) - buyNum)));
				}
				if (good != null) {
					good.put("saleNum", String.valueOf(toInt(good.get("saleNum")) + buyNum));
				}
			}
		}
		if (coupon != null) {
			coupon.put("couponStat", "1");
			orders.get(0).put("couponId", coupon.get("userCouponId"));
			orders.get(0).put("discount", coupon.get("discountPrice"));
		}
		req.db.transLog(user.get("userId"), orders.get(0).get("groupOrderNum"), "02", "订餐支付", "-" + money(total), payType, balance);
		return Req.ok("支付成功，请凭领餐号按时领餐");
	}

	static Map<String, Object> queryHealthReport(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
		Map<String, Map<String, Object>> days = new java.util.TreeMap<String, Map<String, Object>>();
		for (Map<String, Object> order : req.db.where("orders", "userId", String.valueOf(user.get("userId")))) {
			String date = String.valueOf(order.get("receiveDate"));
			// 指标按午餐定，只计本周已付的午餐
			if (!"D".equals(order.get("transStat")) && !"H".equals(order.get("transStat")) || !"02".equals(order.get("mealType"))
					|| date.compareTo(monday.format(DAY)) < 0 || date.compareTo(monday.plusDays(6).format(DAY)) > 0) {
				continue;
			}
			Map<String, Object> day = days.get(date);
			if (day == null) {
				day = new LinkedHashMap<String, Object>();
				day.put("receiveDate", date.substring(4, 6) + "/" + date.substring(6));
				days.put(date, day);
			}
			for (Map<String, Object> item : goods(order)) {
				Map<String, Object> good = req.db.find("goods", "goodId", String.valueOf(item.get("goodId")));
				for (String[] nutrit : NUTRITION) {
					int value = good == null ? 0 : toInt(good.get(nutrit[3])) * toInt(item.get("buyNum"));
					day.put(nutrit[3], String.valueOf(toInt(day.get(nutrit[3])) + value));
				}
			}
		}
		// 可订的七天午餐都已订过，就不能再多订了
		boolean full = true;
		for (int i = 0; i < 7; i++) {
			full &= paidOrders(req, user.get("userId"), "02", firstDay().plusDays(i).format(DAY)) > 0;
		}
		List<Map<String, Object>> indicats = new ArrayList<Map<String, Object>>();
		for (String[] nutrit : NUTRITION) {
			int total = 0;
			int dayMax = 0;
			for (Map<String, Object> day : days.values()) {
				total += toInt(day.get(nutrit[3]));
				dayMax = Math.max(dayMax, toInt(day.get(nutrit[3])));
			}
			int indicat = toInt(nutrit[4]);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("nutritType", nutrit[0]);
			row.put("nutritName", nutrit[1]);
			row.put("unit", nutrit[2]);
			row.put("indicat", String.valueOf(indicat));
			row.put("maxIndicat", String.valueOf(indicat * 3 / 2));
			row.put("totalIndicat", String.valueOf(total));
			row.put("weekMaxIndicat", String.valueOf(Math.max(dayMax, indicat / 5)));
			row.put("orderStat", total >= indicat ? "3" : full ? "2" : "1");
			indicats.add(row);
		}
		Map<String, Object> reply = Req.ok("查询成功");
		reply.put("recentReceiveDate", firstDay().format(DAY));
		reply.put("nutritIndicatList", indicats);
		reply.put("nutritInfoList", new ArrayList<Map<String, Object>>(days.values()));
		return reply;
	}

	/** 旧的单品订餐：用余额和交易密码买一份，领餐日为最早可订日 */
	static Map<String, Object> goodsPay(Req req) {
		Map<String, Object> user = req.user();
		Map<String, Object> good = req.db.find("goods", "goodId", req.get("goodsId"));
		int buyNum = Math.max(1, toInt(req.get("buyNum")));
		if (user == null || good == null) {
			return Req.fail("F", "餐品不存在");
		}
		String wrong = checkGood(good, buyNum);
		if (wrong != null) {
			return Req.fail("F", wrong);
		}
		if (!CoreCodes.payPwdOk(user, req.get("transPwd"))) {
			return Req.fail("T", "交易密码错误，请重新输入");
		}
		Map<String, Object> order = newOrder(req, user, req.db.nextId("GO"), String.valueOf(good.get("mealType")), firstDay().format(DAY));
		addGood(order, good, buyNum, number(good.get("goodPrice")));
		BigDecimal total = number(order.get("transPrice"));
		if (number(user.get("balance")).compareTo(total) < 0) {
			return Req.fail("F", "余额不足");
		}
		user.put("balance", money(number(user.get("balance")).subtract(total)));
		req.db.table("orders").add(order);
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		orders.add(order);
		return paid(req, user, orders, null, total, "3", String.valueOf(user.get("balance")));
	}
}
