package com.cylenor.server;

import static com.cylenor.server.Req.*;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server codes of the dispatcher's meal jobs: today's paid orders (transStat "D" waiting,
 * "H" collected) of the diners of a campus; delivery counts confirmed once a day per organisation
 * (table goodReceipts); handing out a meal by its pick-up code.
 */
public class DispatchCodes {

	static void register(StubServer server) {
		server.add("checkGoodReceive", DispatchCodes::checkGoodReceive);
		server.add("confirmGoodReceive", DispatchCodes::confirmGoodReceive);
		server.add("collarMeal", DispatchCodes::collarMeal);
		server.add("querySendMealList", DispatchCodes::querySendMealList);
		server.add("querySendMealDetail", DispatchCodes::querySendMealDetail);
		server.add("queryTwoOrgOrderNum", DispatchCodes::queryTwoOrgOrderNum);
		server.add("querySendMealUsrName", DispatchCodes::querySendMealUsrName);
	}

	/** The dispatcher the request names by phone; null when it is no dispatcher. */
	private static Map<String, Object> dispatcher(Req req) {
		Map<String, Object> user = req.db.find("users", "usrMp", req.get("usrMp"));
		return user != null && "2".equals(user.get("loginRoleType")) ? user : null;
	}

	/** Today's paid orders (waiting or collected); org or campus null = any. */
	private static List<Map<String, Object>> todays(Req req, String orgId, String cmpsId) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> order : req.db.table("orders")) {
			Map<String, Object> diner = req.db.find("users", "userId", str(order.get("userId")));
			if (today().equals(order.get("receiveDate")) && ("D".equals(order.get("transStat")) || "H".equals(order.get("transStat")))
					&& (orgId == null || orgId.equals(order.get("orgId")))
					&& (cmpsId == null || diner != null && cmpsId.equals(diner.get("cmpsId")))) {
				rows.add(order);
			}
		}
		return rows;
	}

	private static Map<String, Object> diner(Req req, Map<String, Object> order) {
		Map<String, Object> diner = req.db.find("users", "userId", str(order.get("userId")));
		return diner != null ? diner : new LinkedHashMap<String, Object>();
	}

	/** Portions of each dish in today's orders of the organisation. */
	private static List<Map<String, Object>> dueCharges(Req req, String orgId) {
		Map<String, Map<String, Object>> byGood = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> order : todays(req, orgId, null)) {
			for (Map<String, Object> good : goods(order)) {
				Map<String, Object> row = byGood.get(str(good.get("goodId")));
				if (row == null) {
					row = new LinkedHashMap<String, Object>();
					row.put("goodId", str(good.get("goodId")));
					row.put("goodName", str(good.get("goodName")));
					row.put("dueCharge", "0");
					byGood.put(str(good.get("goodId")), row);
				}
				row.put("dueCharge", String.valueOf(toInt(row.get("dueCharge")) + toInt(good.get("buyNum"))));
			}
		}
		return new ArrayList<Map<String, Object>>(byGood.values());
	}

	private static Map<String, Object> receipt(Req req, String orgId) {
		for (Map<String, Object> row : req.db.where("goodReceipts", "orgId", orgId)) {
			if (today().equals(row.get("receiveDate"))) {
				return row;
			}
		}
		return null;
	}

	/** Whether today's delivery must be confirmed first ("0") and the portions due. */
	static Map<String, Object> checkGoodReceive(Req req) {
		Map<String, Object> user = dispatcher(req);
		if (user == null) {
			return Req.fail("F", "抱歉，您不是配餐员");
		}
		String orgId = str(user.get("orgId"));
		List<Map<String, Object>> due = dueCharges(req, orgId);
		int total = 0;
		for (Map<String, Object> row : due) {
			total += toInt(row.get("dueCharge"));
		}
		Map<String, Object> reply = Req.ok("查询成功");
		reply.put("confirmReceive", !due.isEmpty() && receipt(req, orgId) == null ? "0" : "1");
		reply.put("goodReceiveDate", LocalDate.now().toString());
		reply.put("goodsDueChargeList", due);
		reply.put("dueCharge", String.valueOf(total));
		return reply;
	}

	/** Records the portions really received (once a day per organisation). */
	static Map<String, Object> confirmGoodReceive(Req req) {
		Map<String, Object> user = dispatcher(req);
		if (user == null) {
			return Req.fail("F", "抱歉，您不是配餐员");
		}
		String orgId = str(user.get("orgId"));
		if (receipt(req, orgId) != null) {
			return Req.fail("F", "今日已确认收货，不能重复确认");
		}
		// the app sends the list as single-quoted JSON text
		List<Map<String, Object>> list = list(req.get("goodsDueChargeList"));
		if (list == null || list.isEmpty()) {
			return Req.fail("F", "暂无餐品需要确认收货");
		}
		for (Map<String, Object> row : list) {
			if (!str(row.get("realCharge")).matches("\\d+")) {
				return Req.fail("F", "实收份数格式不正确");
			}
		}
		Map<String, Object> receipt = new LinkedHashMap<String, Object>();
		receipt.put("orgId", orgId);
		receipt.put("receiveDate", today());
		receipt.put("userId", str(user.get("userId")));
		receipt.put("confirmTime", now(TIME));
		receipt.put("goods", list);
		req.db.table("goodReceipts").add(receipt);
		return Req.ok("确认收货成功");
	}

	/** Hands out the meal of a paid order of today by its pick-up code. */
	static Map<String, Object> collarMeal(Req req) {
		Map<String, Object> user = dispatcher(req);
		if (user == null) {
			return Req.fail("F", "抱歉，您不是配餐员");
		}
		Map<String, Object> order = null;
		for (Map<String, Object> row : req.db.where("orders", "getCode", req.get("getCode"))) {
			if (str(user.get("orgId")).equals(row.get("orgId"))) {
				order = row;
			}
		}
		if (req.get("getCode").isEmpty() || order == null) {
			return Req.fail("F", "取餐码无效，未找到对应订单");
		}
		if ("H".equals(order.get("transStat"))) {
			return Req.fail("F", "该订单已于" + str(order.get("getTime")) + "领取");
		}
		if (!"D".equals(order.get("transStat"))) {
			return Req.fail("F", "该订单未支付或已退款，不能领餐");
		}
		if (!today().equals(order.get("receiveDate"))) {
			return Req.fail("F", "该订单的取餐日期为" + str(order.get("receiveDate")) + "，今日不能领取");
		}
		order.put("transStat", "H");
		order.put("getTime", now(TIME));
		order.put("collarUserId", str(user.get("userId")));
		Map<String, Object> diner = diner(req, order);
		Map<String, Object> detail = new LinkedHashMap<String, Object>();
		detail.put("usrName", str(diner.get("usrName")));
		detail.put("usrMp", str(diner.get("usrMp")));
		detail.put("orderGoodList", goodList(order));
		return Req.ok("领餐成功", "orderDetailInfo", detail);
	}

	private static List<Map<String, Object>> goodList(Map<String, Object> order) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> good : goods(order)) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("goodName", str(good.get("goodName")));
			row.put("buyCount", str(good.get("buyNum")));
			list.add(row);
		}
		return list;
	}

	/** Today's orders of a meal on the campus: counts, and the dishes still waiting with portions. */
	static Map<String, Object> querySendMealList(Req req) {
		int received = 0;
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> order : todays(req, null, req.get("cmpsId"))) {
			if (req.get("mealType").equals(order.get("mealType"))) {
				orders.add(order);
				received += "H".equals(order.get("transStat")) ? 1 : 0;
			}
		}
		Map<String, Map<String, Object>> byGood = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> order : orders) {
			for (Map<String, Object> good : "D".equals(order.get("transStat")) ? goods(order) : new ArrayList<Map<String, Object>>()) {
				Map<String, Object> row = byGood.get(str(good.get("goodId")));
				if (row == null) {
					Map<String, Object> item = req.db.find("goods", "goodId", str(good.get("goodId")));
					row = new LinkedHashMap<String, Object>();
					row.put("goodId", str(good.get("goodId")));
					row.put("goodName", str(good.get("goodName")));
					row.put("imageUrl1", item == null ? "" : str(item.get("imageUrl1")));
					row.put("saleNum", "0");
					byGood.put(str(good.get("goodId")), row);
				}
				row.put("saleNum", String.valueOf(toInt(row.get("saleNum")) + toInt(good.get("buyNum"))));
			}
		}
		Map<String, Object> reply = Req.ok("查询成功");
		reply.put("orderAllCount", String.valueOf(orders.size()));
		reply.put("orderReceiveCount", String.valueOf(received));
		reply.put("orderUnReceiveCount", String.valueOf(orders.size() - received));
		reply.put("orderUnReceiveCountList", new ArrayList<Map<String, Object>>(byGood.values()));
		return reply;
	}

	/** The diners who have not yet collected a dish of a meal today, a page at a time. */
	static Map<String, Object> querySendMealDetail(Req req) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> order : todays(req, null, req.get("cmpsId"))) {
			if (!"D".equals(order.get("transStat")) || !req.get("mealType").equals(order.get("mealType"))) {
				continue;
			}
			for (Map<String, Object> good : goods(order)) {
				if (req.get("goodId").equals(good.get("goodId"))) {
					Map<String, Object> diner = diner(req, order);
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("usrName", str(diner.get("usrName")));
					row.put("usrMp", str(diner.get("usrMp")));
					row.put("goodName", str(good.get("goodName")));
					row.put("orgName", str(diner.get("orgName")));
					row.put("orgShortName", str(diner.get("orgName")));
					rows.add(row);
				}
			}
		}
		return Req.ok("查询成功", "orderUnReceiveCountList", req.page(rows, 1));
	}

	/** Per organisation of the campus, how many diners have collected ("1") or not ("2") today. */
	static Map<String, Object> queryTwoOrgOrderNum(Req req) {
		if (!"2".equals(req.get("loginRoleType")) && !"3".equals(req.get("loginRoleType"))) {
			return Req.fail("F", "抱歉，您无权查询领餐人数");
		}
		String stat = "1".equals(req.get("orderStat")) ? "H" : "2".equals(req.get("orderStat")) ? "D" : null;
		if (stat == null) {
			return Req.fail("F", "查询状态不正确");
		}
		Map<String, String> names = new LinkedHashMap<String, String>();
		Map<String, Set<String>> diners = new LinkedHashMap<String, Set<String>>();
		for (Map<String, Object> order : todays(req, null, req.get("cmpsId"))) {
			String orgId = str(order.get("orgId"));
			if (!diners.containsKey(orgId)) {
				names.put(orgId, str(diner(req, order).get("orgName")));
				diners.put(orgId, new HashSet<String>());
			}
			if (stat.equals(order.get("transStat"))) {
				diners.get(orgId).add(str(order.get("userId")));
			}
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String orgId : diners.keySet()) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("orgName", names.get(orgId));
			row.put("saleNum", String.valueOf(diners.get(orgId).size()));
			list.add(row);
		}
		return Req.ok("查询成功", "orderInfoList", list);
	}

	/** Today's orders of the campus whose diner's name holds the keyword (all when empty). */
	static Map<String, Object> querySendMealUsrName(Req req) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> order : todays(req, null, req.get("cmpsId"))) {
			Map<String, Object> diner = diner(req, order);
			if (!str(diner.get("usrName")).contains(req.get("userName").trim())) {
				continue;
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("usrName", str(diner.get("usrName")));
			row.put("usrMp", str(diner.get("usrMp")));
			row.put("transStat", str(order.get("transStat")));
			row.put("transStatName", "H".equals(order.get("transStat")) ? "已领取" : "待领取");
			row.put("getTime", str(order.get("getTime")));
			row.put("orgName", str(diner.get("orgName")));
			row.put("mealType", str(order.get("mealType")));
			row.put("orderGoodList", goodList(order));
			rows.add(row);
		}
		return Req.ok("查询成功", "orderUnReceiveCountList", req.page(rows, 1));
	}
}
