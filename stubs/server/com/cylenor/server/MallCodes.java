package com.cylenor.server;

import static com.cylenor.server.Req.*;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server codes of the promotion mall, addresses, invoices and merchant orders.
 * Mall orders (table thOrders) have orderStat "1" unpaid, "2" paid and waiting for shipping,
 * "3" shipped, "4" cancelled and refunded.
 */
public class MallCodes {

	private static final String[] STAT_NAMES = { "", "待支付", "待发货", "已发货", "已取消" };

	static void register(StubServer server) {
		server.add("queryThGoodList", MallCodes::queryThGoodList);
		server.add("queryThGoodDetail", MallCodes::queryThGoodDetail);
		server.add("submitThOrder", MallCodes::submitThOrder);
		server.add("delThOrder", MallCodes::delThOrder);
		server.add("queryThPayTypeList", MallCodes::queryThPayTypeList);
		server.add("submitThPay", MallCodes::submitThPay);
		server.add("queryOrderList", MallCodes::queryOrderList);
		server.add("queryThOrderDetailInfo", MallCodes::queryThOrderDetailInfo);
		server.add("queryOperOrderList", MallCodes::queryOperOrderList);
		server.add("reverseThOrder", req -> merchantAction(req, "4"));
		server.add("deliveryOrder", req -> merchantAction(req, "3"));
		server.add("queryUserAddList", MallCodes::queryUserAddList);
		server.add("insertUserAdd", MallCodes::saveUserAdd);
		server.add("updateUserAdd", MallCodes::saveUserAdd);
		server.add("deleteUserAdd", req -> deleteRow(req, "userAdds", "userAddId", "地址已删除"));
		server.add("queryUserBillList", MallCodes::queryUserBillList);
		server.add("insertUserBill", MallCodes::saveUserBill);
		server.add("updateUserBill", MallCodes::saveUserBill);
		server.add("deleteUserBill", req -> deleteRow(req, "userBills", "userBillId", "发票抬头已删除"));
		server.add("getOrderBillList", MallCodes::getOrderBillList);
		server.add("queryRegionList", MallCodes::queryRegionList);
		server.add("queryZoneList", MallCodes::queryZoneList);
		server.add("addUsrAddr", MallCodes::saveUsrAddr);
		server.add("modifyUsrAddr", MallCodes::saveUsrAddr);
		server.add("queryUsrAddr", MallCodes::queryUsrAddr);
	}

	// ---------------- goods ----------------

	static Map<String, Object> queryThGoodList(Req req) {
		if (req.user() == null) {
			return Req.fail("F", "用户不存在");
		}
		Map<String, Object> shop = req.db.object("thShop");
		Map<String, Object> reply = Req.ok("查询成功");
		reply.put("advise", shop.get("advise"));
		reply.put("freeAdv", shop.get("freeAdv"));
		reply.put("goodInfoList", req.db.table("thGoods"));
		return reply;
	}

	static Map<String, Object> queryThGoodDetail(Req req) {
		Map<String, Object> good = req.db.find("thGoods", "goodNumId", req.get("goodNumId"));
		if (good == null) {
			return Req.fail("F", "商品不存在");
		}
		// the promotion ends at the end of its endDate
		LocalDateTime end = LocalDate.parse(String.valueOf(good.get("endDate")), DateTimeFormatter.BASIC_ISO_DATE).plusDays(1).atStartOfDay();
		long countdown = Math.max(0, java.time.Duration.between(LocalDateTime.now(), end).getSeconds());
		Map<String, Object> detail = new LinkedHashMap<String, Object>();
		detail.put("countdown", String.valueOf(countdown));
		detail.put("proAddr", good.get("proAddr"));
		detail.put("weight", good.get("weight"));
		detail.put("storage", good.get("storage"));
		return Req.ok("查询成功", "goodDetail", detail);
	}

	// ---------------- orders ----------------

	static Map<String, Object> submitThOrder(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		List<Map<String, Object>> buy = list(req.get("buyGoodList"));
		if (buy == null || buy.isEmpty()) {
			return Req.fail("F", "请选择商品");
		}
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		BigDecimal amount = BigDecimal.ZERO;
		for (Map<String, Object> item : buy) {
			Map<String, Object> good = req.db.find("thGoods", "goodNumId", String.valueOf(item.get("goodNumId")));
			int num = toInt(item.get("buyNum"));
			if (good == null || num < 1) {
				return Req.fail("F", "商品信息有误");
			}
			String problem = shortage(good, num);
			if (problem != null) {
				return Req.fail("F", problem);
			}
			Map<String, Object> line = new LinkedHashMap<String, Object>();
			line.put("goodNumId", good.get("goodNumId"));
			line.put("goodName", good.get("goodName"));
			line.put("goodPrice", good.get("goodPrice"));
			line.put("buyNum", String.valueOf(num));
			goods.add(line);
			amount = amount.add(number(good.get("goodPrice")).multiply(new BigDecimal(num)));
		}
		Map<String, Object> shop = req.db.object("thShop");
		BigDecimal sendPrice = amount.compareTo(number(shop.get("freeSendPrice"))) >= 0
				? BigDecimal.ZERO : number(shop.get("sendPrice"));
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("orderId", req.db.nextId("TH"));
		order.put("userId", user.get("userId"));
		order.put("orderStat", "1");
		order.put("goodsAmt", money(amount));
		order.put("sendPrice", money(sendPrice));
		order.put("transAmt", money(amount.add(sendPrice)));
		order.put("orderTime", now(TIME));
		order.put("goods", goods);
		req.db.table("thOrders").add(order);
		Map<String, Object> reply = Req.ok("下单成功");
		reply.put("orderId", order.get("orderId"));
		reply.put("userAddList", addresses(req, String.valueOf(user.get("userId"))));
		reply.put("billShow", shop.get("billShow"));
		reply.put("sendPrice", order.get("sendPrice"));
		return reply;
	}

	/** Why the good can't be bought in that number; null when it can. */
	private static String shortage(Map<String, Object> good, int num) {
		int limit = toInt(good.get("goodLimit"));
		int stock = toInt(good.get("stockNum"));
		if (stock == 0) {
			return good.get("goodName") + "已售罄";
		}
		if (limit != -1 && num > limit) {
			return "该商品限购" + limit + "份";
		}
		if (stock != -1 && num > stock) {
			return good.get("goodName") + "库存不足";
		}
		return null;
	}

	static Map<String, Object> delThOrder(Req req) {
		Map<String, Object> order = req.db.find("thOrders", "orderId", req.get("orderId"));
		if (order == null || !String.valueOf(order.get("userId")).equals(req.get("userId"))) {
			return Req.fail("F", "订单不存在");
		}
		if (!"1".equals(order.get("orderStat"))) {
			return Req.fail("F", "订单已支付，无法取消");
		}
		req.db.table("thOrders").remove(order);
		return Req.ok("订单已取消");
	}

	static Map<String, Object> queryThPayTypeList(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
		Map<String, Object> balance = payType("3", "余额支付");
		balance.put("balance", user.get("balance"));
		balance.put("payPwdFlg", "Y".equals(user.get("haveTransPwd")) ? "1" : "0");
		balance.put("isHot", "1");
		types.add(balance);
		types.add(payType("2", "微信支付"));
		types.add(payType("4", "翼支付"));
		return Req.ok("查询成功", "orgPayTypeList", types);
	}

	private static Map<String, Object> payType(String id, String name) {
		Map<String, Object> type = new LinkedHashMap<String, Object>();
		type.put("payTypeId", id);
		type.put("payTypeName", name);
		type.put("balance", "");
		type.put("isHot", "0");
		type.put("bannerList", new ArrayList<Object>());
		return type;
	}

	static Map<String, Object> submitThPay(Req req) {
		Map<String, Object> user = req.user();
		Map<String, Object> order = req.db.find("thOrders", "orderId", req.get("orderId"));
		if (user == null || order == null || !String.valueOf(order.get("userId")).equals(req.get("userId"))) {
			return Req.fail("F", "订单不存在");
		}
		if (!"1".equals(order.get("orderStat"))) {
			return Req.fail("F", "该订单已支付");
		}
		Map<String, Object> address = req.db.find("userAdds", "guuid", req.get("userAddId"));
		if (address == null || !String.valueOf(address.get("userId")).equals(req.get("userId"))) {
			return Req.fail("F", "请选择收货地址");
		}
		Map<String, Object> bill = req.db.find("userBills", "guuid", req.get("userBillId"));
		for (Map<String, Object> line : goods(order)) {
			Map<String, Object> good = req.db.find("thGoods", "goodNumId", String.valueOf(line.get("goodNumId")));
			String problem = good == null ? "商品已下架" : shortage(good, toInt(line.get("buyNum")));
			if (problem != null) {
				return Req.fail("F", problem);
			}
		}
		BigDecimal amount = number(order.get("transAmt"));
		String payType = req.get("payType");
		if ("2".equals(payType) || "4".equals(payType)) {
			// the wallet's own app takes the payment; the order stays unpaid until it reports back
			Map<String, Object> reply = Req.ok("下单成功");
			MealCodes.walletOrder(reply, payType, req.db.nextId("PS"), order.get("orderId"), amount, "特惠商城订单" + order.get("orderId"));
			return reply;
		}
		if (!"3".equals(payType)) {
			return Req.fail("F", "不支持的支付方式");
		}
		if (!"Y".equals(user.get("haveTransPwd"))) {
			return Req.fail("F", "请先设置交易密码");
		}
		if (!CoreCodes.payPwdOk(user, req.get("payPwd"))) {
			return Req.fail("T", "交易密码错误，请重新输入");
		}
		BigDecimal balance = number(user.get("balance"));
		if (balance.compareTo(amount) < 0) {
			return Req.fail("F", "余额不足");
		}
		for (Map<String, Object> line : goods(order)) {
			Map<String, Object> good = req.db.find("thGoods", "goodNumId", String.valueOf(line.get("goodNumId")));
			int stock = toInt(good.get("stockNum"));
			if (stock > 0) {
				good.put("stockNum", String.valueOf(stock - toInt(line.get("buyNum"))));
			}
		}
		user.put("balance", money(balance.subtract(amount)));
		log(req, user, order, "02", "特惠商城购物", amount.negate());
		String now = now(TIME);
		order.put("orderStat", "2");
		order.put("payType", "余额支付");
		order.put("payTime", now);
		order.put("userAddId", address.get("guuid"));
		order.put("deliveAdd", address.get("addName"));
		order.put("roomNo", address.get("roomNo"));
		order.put("userName", address.get("userName"));
		order.put("userMp", address.get("userMp"));
		if (bill != null) {
			order.put("userBillId", bill.get("guuid"));
			Map<String, Object> record = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "billType", "billTitle", "tin", "email", "address", "phone", "bankName", "bankNum" }) {
				record.put(key, bill.get(key));
			}
			record.put("billId", req.db.nextId("BL"));
			record.put("userId", user.get("userId"));
			record.put("billNum", "");
			record.put("orderNum", order.get("orderId"));
			record.put("billTypeName", "1".equals(bill.get("billType")) ? "企业" : "个人");
			record.put("billAmt", order.get("transAmt"));
			record.put("billTime", now);
			record.put("billStat", "1");
			record.put("billStatName", "开票中");
			record.put("errorMsg", "");
			req.db.table("orderBills").add(0, record);
		}
		return Req.ok("支付成功");
	}

	/** One money movement of the user, as the shared transLogs hold them. */
	private static void log(Req req, Map<String, Object> user, Map<String, Object> order, String type, String title, BigDecimal amount) {
		req.db.transLog(user.get("userId"), order.get("orderId"), type, title, money(amount), "3", user.get("balance"));
	}

	/** The buyer's mall orders: orderType "1" all, "2" waiting for shipping, "3" shipped. */
	static Map<String, Object> queryOrderList(Req req) {
		if (req.user() == null) {
			return Req.fail("F", "用户不存在");
		}
		String type = req.get("orderType");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> order : req.db.where("thOrders", "userId", req.get("userId"))) {
			if ("1".equals(type) || type.equals(order.get("orderStat"))) {
				rows.add(order);
			}
		}
		return Req.ok("查询成功", "orderInfoList", page(req, newestFirst(rows, "orderTime"), false));
	}

	/** The merchant's orders (paid ones), of a day ("yyyyMMdd", "" = all), matching the search. */
	static Map<String, Object> queryOperOrderList(Req req) {
		String date = req.get("receiveDate");
		String search = req.get("search");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> order : req.db.table("thOrders")) {
			String time = String.valueOf(order.get("orderTime"));
			if ("1".equals(order.get("orderStat")) || !time.startsWith(date)) {
				continue;
			}
			if (search.isEmpty() || String.valueOf(order.get("orderId")).contains(search)
					|| String.valueOf(order.get("userName")).contains(search) || String.valueOf(order.get("userMp")).contains(search)) {
				rows.add(order);
			}
		}
		Map<String, Object> reply = Req.ok("查询成功");
		reply.put("receiveDate", date.length() == 8 ? date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6) : "");
		reply.put("orderInfoList", page(req, newestFirst(rows, "orderTime"), true));
		return reply;
	}

	/** A page of orders as the list screens read them. */
	private static List<Map<String, Object>> page(Req req, List<Map<String, Object>> rows, boolean merchant) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> order : req.page(rows, 1)) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			String stat = String.valueOf(order.get("orderStat"));
			row.put("orderId", order.get("orderId"));
			row.put("orderPrice", order.get("transAmt"));
			row.put("orderTime", shown(order.get("orderTime")));
			row.put("transStat", stat);
			row.put("transStatName", STAT_NAMES[toInt(stat)]);
			row.put("errorMsg", str(order.get("errorMsg")));
			List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
			int count = 0;
			for (Map<String, Object> line : goods(order)) {
				Map<String, Object> good = new LinkedHashMap<String, Object>();
				good.put("goodName", line.get("goodName"));
				good.put("buyNum", line.get("buyNum"));
				good.put("orderId", order.get("orderId"));
				goods.add(good);
				count += toInt(line.get("buyNum"));
			}
			row.put("goodList", goods);
			row.put("buyNum", String.valueOf(count));
			if (merchant) {
				row.put("userName", order.get("userName"));
				row.put("userMp", order.get("userMp"));
				row.put("sendTime", shown(order.get("sendTime")));
			}
			list.add(row);
		}
		return list;
	}

	/** The detail of a mall order; the buyer sends userId and sees only his own. */
	static Map<String, Object> queryThOrderDetailInfo(Req req) {
		Map<String, Object> order = req.db.find("thOrders", "orderId", req.get("orderId"));
		if (order == null || (req.fields.containsKey("userId") && !String.valueOf(order.get("userId")).equals(req.get("userId")))) {
			return Req.fail("F", "订单不存在");
		}
		String stat = String.valueOf(order.get("orderStat"));
		Map<String, Object> reply = Req.ok("查询成功");
		reply.put("orderStat", stat);
		reply.put("orderStatName", STAT_NAMES[toInt(stat)]);
		reply.put("errorMsg", str(order.get("errorMsg")));
		reply.put("sendPrice", order.get("sendPrice"));
		reply.put("sendTime", shown(order.get("sendTime")));
		for (String key : new String[] { "deliveAdd", "roomNo", "userName", "userMp", "payType" }) {
			reply.put(key, str(order.get(key)));
		}
		reply.put("transAmt", order.get("transAmt"));
		reply.put("orderNum", order.get("orderId"));
		reply.put("orderTime", shown(order.get("orderTime")));
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> line : goods(order)) {
			Map<String, Object> item = new LinkedHashMap<String, Object>(line);
			item.remove("goodNumId");
			lines.add(item);
		}
		reply.put("orderDetailList", lines);
		return reply;
	}

	/** The merchant ships ("3") or cancels ("4", the buyer's money goes back to his balance). */
	static Map<String, Object> merchantAction(Req req, String to) {
		Map<String, Object> order = req.db.find("thOrders", "orderId", req.get("orderId"));
		if (order == null) {
			return Req.fail("F", "订单不存在");
		}
		String stat = String.valueOf(order.get("orderStat"));
		boolean ship = "3".equals(to);
		if (ship ? !"2".equals(stat) : !("2".equals(stat) || "3".equals(stat))) {
			return Req.fail("F", "该订单" + STAT_NAMES[toInt(stat)] + "，无法" + (ship ? "发货" : "取消"));
		}
		order.put("orderStat", to);
		if (ship) {
			order.put("sendTime", now(TIME));
			return Req.ok("发货成功");
		}
		Map<String, Object> user = req.db.find("users", "userId", String.valueOf(order.get("userId")));
		BigDecimal amount = number(order.get("transAmt"));
		user.put("balance", money(number(user.get("balance")).add(amount)));
		log(req, user, order, "30", "商城订单退款", amount);
		for (Map<String, Object> line : goods(order)) {
			Map<String, Object> good = req.db.find("thGoods", "goodNumId", String.valueOf(line.get("goodNumId")));
			if (good != null && toInt(good.get("stockNum")) != -1) {
				good.put("stockNum", String.valueOf(toInt(good.get("stockNum")) + toInt(line.get("buyNum"))));
			}
		}
		order.put("errorMsg", "商家已取消订单，货款已退回余额");
		return Req.ok("订单已取消");
	}

	// ---------------- addresses and invoice titles ----------------

	/** The user's delivery addresses, the default one first. */
	private static List<Map<String, Object>> addresses(Req req, String userId) {
		return newestFirst(req.db.where("userAdds", "userId", userId), "isDefault");
	}

	static Map<String, Object> queryUserAddList(Req req) {
		if (req.user() == null) {
			return Req.fail("F", "用户不存在");
		}
		return Req.ok("查询成功", "userAddList", addresses(req, req.get("userId")));
	}

	/** insertUserAdd and updateUserAdd (the latter names the address by userAddId). */
	static Map<String, Object> saveUserAdd(Req req) {
		if (req.user() == null) {
			return Req.fail("F", "用户不存在");
		}
		if (!req.get("userMp").matches("1\\d{10}")) {
			return Req.fail("F", "收货人手机号格式不正确");
		}
		if (req.get("userName").isEmpty() || req.get("addName").isEmpty()) {
			return Req.fail("F", "收货信息不完整");
		}
		Map<String, Object> row = own(req, "userAdds", "userAddId");
		if (row == null) {
			return Req.fail("F", "地址不存在");
		}
		for (String key : new String[] { "userMp", "userName", "addName", "roomNo", "longitude", "latitude", "isDefault" }) {
			row.put(key, req.get(key));
		}
		defaultOnly(req, "userAdds", row);
		return Req.ok(req.fields.containsKey("userAddId") ? "地址修改成功" : "地址添加成功");
	}

	static Map<String, Object> queryUserBillList(Req req) {
		if (req.user() == null) {
			return Req.fail("F", "用户不存在");
		}
		return Req.ok("查询成功", "userBillList", newestFirst(req.db.where("userBills", "userId", req.get("userId")), "isDefault"));
	}

	/** insertUserBill and updateUserBill (the latter names the title by userBillId). */
	static Map<String, Object> saveUserBill(Req req) {
		if (req.user() == null) {
			return Req.fail("F", "用户不存在");
		}
		if (req.get("billTitle").isEmpty()) {
			return Req.fail("F", "请输入发票抬头");
		}
		if ("1".equals(req.get("billType")) && req.get("tin").isEmpty()) {
			return Req.fail("F", "企业发票须填写纳税人识别号");
		}
		Map<String, Object> row = own(req, "userBills", "userBillId");
		if (row == null) {
			return Req.fail("F", "发票抬头不存在");
		}
		for (String key : new String[] { "billTitle", "billType", "tin", "email", "address", "phone", "bankName", "bankNum", "isDefault" }) {
			row.put(key, req.get(key));
		}
		defaultOnly(req, "userBills", row);
		return Req.ok(req.fields.containsKey("userBillId") ? "发票抬头修改成功" : "发票抬头添加成功");
	}

	/** The user's row named by the id field, or a new one when the request names none. */
	private static Map<String, Object> own(Req req, String table, String idField) {
		if (req.fields.containsKey(idField)) {
			Map<String, Object> row = req.db.find(table, "guuid", req.get(idField));
			return row != null && String.valueOf(row.get("userId")).equals(req.get("userId")) ? row : null;
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("guuid", req.db.nextId("userAdds".equals(table) ? "AD" : "BT"));
		row.put("userId", req.get("userId"));
		req.db.table(table).add(row);
		return row;
	}

	/** A new default row takes the mark from the user's other rows. */
	private static void defaultOnly(Req req, String table, Map<String, Object> row) {
		if ("1".equals(row.get("isDefault"))) {
			for (Map<String, Object> other : req.db.where(table, "userId", req.get("userId"))) {
				if (other != row) {
					other.put("isDefault", "0");
				}
			}
		}
	}

	static Map<String, Object> deleteRow(Req req, String table, String idField, String msg) {
		Map<String, Object> row = req.db.find(table, "guuid", req.get(idField));
		if (row == null || !String.valueOf(row.get("userId")).equals(req.get("userId"))) {
			return Req.fail("F", "记录不存在");
		}
		req.db.table(table).remove(row);
		return Req.ok(msg);
	}

	/** The user's invoicing records, newest first. */
	static Map<String, Object> getOrderBillList(Req req) {
		if (req.user() == null) {
			return Req.fail("F", "用户不存在");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : req.page(req.db.where("orderBills", "userId", req.get("userId")), 1)) {
			Map<String, Object> item = new LinkedHashMap<String, Object>(row);
			item.put("billTime", shown(row.get("billTime")));
			list.add(item);
		}
		return Req.ok("查询成功", "orderBillList", list);
	}

	// ---------------- region/zone addresses (CommodityAddressAddActivity) ----------------

	static Map<String, Object> queryRegionList(Req req) {
		return Req.ok("查询成功", "regionList", req.db.table("regions"));
	}

	static Map<String, Object> queryZoneList(Req req) {
		List<Map<String, Object>> zones = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> zone : req.db.where("zones", "regionId", req.get("regionId"))) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("zoneId", zone.get("zoneId"));
			row.put("zoneDesc", zone.get("zoneDesc"));
			zones.add(row);
		}
		return Req.ok("查询成功", "zoneList", zones);
	}

	/** addUsrAddr and modifyUsrAddr (the latter names the address by usrAddrSeq). */
	static Map<String, Object> saveUsrAddr(Req req) {
		if (req.user() == null) {
			return Req.fail("F", "用户不存在");
		}
		Map<String, Object> region = req.db.find("regions", "regionId", req.get("regionId"));
		Map<String, Object> zone = req.db.find("zones", "zoneId", req.get("zoneId"));
		if (region == null || zone == null || !req.get("regionId").equals(zone.get("regionId"))) {
			return Req.fail("F", "请选择所在城市和小区");
		}
		if (!req.get("receiverMp").matches("1\\d{10}")) {
			return Req.fail("F", "收货人手机号格式不正确");
		}
		Map<String, Object> row;
		if (req.fields.containsKey("usrAddrSeq")) {
			row = req.db.find("usrAddrs", "usrAddrSeq", req.get("usrAddrSeq"));
			if (row == null || !req.get("usrMp").equals(row.get("usrMp"))) {
				return Req.fail("F", "地址不存在");
			}
		} else {
			row = new LinkedHashMap<String, Object>();
			row.put("usrAddrSeq", req.db.nextId("UA"));
			row.put("usrMp", req.get("usrMp"));
			row.put("isDefaultAddr", req.get("isDefaultAddr"));
			req.db.table("usrAddrs").add(row);
		}
		for (String key : new String[] { "regionId", "zoneId", "usrAddr", "receiverName", "receiverMp" }) {
			row.put(key, req.get(key));
		}
		row.put("regionDesc", region.get("regionDesc"));
		row.put("zoneDesc", zone.get("zoneDesc"));
		return Req.ok("保存成功");
	}

	static Map<String, Object> queryUsrAddr(Req req) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : req.db.where("usrAddrs", "usrMp", req.get("usrMp"))) {
			if (req.get("usrAddrSeq").isEmpty() || req.get("usrAddrSeq").equals(row.get("usrAddrSeq"))) {
				rows.add(row);
			}
		}
		if (rows.isEmpty()) {
			return Req.fail("F", "地址不存在");
		}
		return Req.ok("查询成功", "usrAddrInfoList", rows);
	}

	// ---------------- helpers ----------------

	/** "yyyyMMdd HH:mm:ss" as "yyyy-MM-dd HH:mm:ss" */
	private static String shown(Object time) {
		String t = str(time);
		return t.matches("\\d{8} .*") ? t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6) : t;
	}
}
