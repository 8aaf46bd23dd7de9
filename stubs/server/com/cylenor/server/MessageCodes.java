package com.cylenor.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server codes of messages, coupons, feedback and invitations.
 */
public class MessageCodes {

	static void register(StubServer server) {
		server.add("queryMsgList", MessageCodes::queryMsgList);
		server.add("readMessage", MessageCodes::readMessage);
		server.add("queryMyLotteryDrawList", MessageCodes::queryMyLotteryDrawList);
		server.add("queryOrderEvaluateList", MessageCodes::queryOrderEvaluateList);
		server.add("myReward", MessageCodes::myReward);
		server.add("queryCouponsList", MessageCodes::queryCouponsList);
	}

	/** 消息列表：本人的消息，新的在前，按页 */
	static Map<String, Object> queryMsgList(Req req) {
		String userId = messageUser(req);
		if (req.db.find("users", "userId", userId) == null) {
			return Req.fail("F", "用户不存在");
		}
		return Req.ok("查询成功", "messageList", req.page(Req.newestFirst(req.db.where("messages", "userId", userId), "issueTime"), 20));
	}

	/** 标记已读 */
	static Map<String, Object> readMessage(Req req) {
		Map<String, Object> message = req.db.find("messages", "msgId", req.get("msgId"));
		if (message == null || !messageUser(req).equals(String.valueOf(message.get("userId")))) {
			return Req.fail("F", "消息不存在");
		}
		message.put("readStat", "1");
		return Req.ok("已读");
	}

	/** The messages' owner: the screens send it as userId, or as adminId for other user types. */
	private static String messageUser(Req req) {
		return req.fields.containsKey("userId") ? req.get("userId") : req.get("adminId");
	}

	/** 我的优惠券：所选状态的券，和校区的抽奖活动 */
	static Map<String, Object> queryMyLotteryDrawList(Req req) {
		Map<String, Object> user = req.db.find("users", "userId", req.get("userId"));
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> coupon : req.db.where("coupons", "userId", req.get("userId"))) {
			if (req.get("couponStat").equals(String.valueOf(coupon.get("couponStat")))) {
				coupons.add(coupon);
			}
		}
		Map<String, Object> campus = req.db.find("campuses", "cmpsId", String.valueOf(user.get("cmpsId")));
		Map<String, Object> reply = Req.ok("查询成功");
		reply.put("activetyFlg", campus == null ? "0" : String.valueOf(campus.get("activetyFlg")));
		reply.put("activetyUrl", campus == null ? "" : String.valueOf(campus.get("activetyUrl")));
		reply.put("myUserCouponList", req.page(coupons, 20));
		return reply;
	}

	/** 意见反馈列表(saveOrderEvaluate存入suggestions)，新的在前 */
	static Map<String, Object> queryOrderEvaluateList(Req req) {
		if (req.db.find("users", "userId", req.get("userId")) == null) {
			return Req.fail("F", "用户不存在");
		}
		List<Map<String, Object>> suggestions = Req.newestFirst(req.db.where("suggestions", "userId", req.get("userId")), "evaluateTime");
		return Req.ok("查询成功", "evaluateList", req.page(suggestions, 10));
	}

	/** 我的邀请：邀请的人和得到的奖励，每页10条 */
	static Map<String, Object> myReward(Req req) {
		if (req.db.find("users", "usrMp", req.get("referMp")) == null) {
			return Req.fail("F", "用户不存在");
		}
		List<Map<String, Object>> invites = req.db.where("invites", "referMp", req.get("referMp"));
		List<Map<String, Object>> rewards = new ArrayList<Map<String, Object>>();
		BigDecimal total = BigDecimal.ZERO;
		for (Map<String, Object> invite : invites) {
			BigDecimal amt = Req.number(invite.get("rewardAmt"));
			if (amt.signum() > 0) {
				rewards.add(invite);
				total = total.add(amt);
			}
		}
		Map<String, Object> reply = Req.ok("查询成功");
		reply.put("totalRewardCount", String.valueOf(invites.size()));
		reply.put("totalRewardAmt", Req.money(total));
		reply.put("rewardPeopleInfoList", req.page(invites, 10));
		reply.put("rewardInfoList", req.page(rewards, 10));
		return reply;
	}

	/** 优惠券(旧列表)：本人的券，状态I可用/S已使用/O过期，每页20条 */
	static Map<String, Object> queryCouponsList(Req req) {
		Map<String, Object> user = req.db.find("users", "usrMp", req.get("usrMp"));
		if (user == null) {
			return Req.fail("F", "用户不存在");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> coupon : req.db.where("coupons", "userId", String.valueOf(user.get("userId")))) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			String stat = String.valueOf(coupon.get("couponStat"));
			row.put("couponsId", coupon.get("userCouponId"));
			row.put("stat", "0".equals(stat) ? "I" : "1".equals(stat) ? "S" : "O");
			row.put("couponsName", coupon.get("activName"));
			row.put("faceValue", coupon.get("discountPrice"));
			row.put("validDate", coupon.get("validityPeriod"));
			row.put("useCond", "满" + coupon.get("startPrice") + "元可用");
			row.put("merCustName", user.get("merOrgName"));
			row.put("couponsModus", "01");
			row.put("clickUrl", coupon.containsKey("clickUrl") ? coupon.get("clickUrl") : "");
			list.add(row);
		}
		return Req.ok("查询成功", "couponsList", req.page(list, 20));
	}
}
