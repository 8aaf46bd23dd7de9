/*
 * Read-only order record holding buyer name and phone, a status code with its display name, pickup
 * time, area, meal type and the ordered goods. In the nested item class only mealType is writable,
 * so a page that flattens orders into item rows can tag each row with its order's meal type.
 */
package com.cylenor.bean;

import java.util.List;

/**
 * 按姓名查到的订单(querySendMealUsrName应答orderUnReceiveCountList的一项)
 */
public class FoodBillListManagerBean {

	private String usrName;
	private String usrMp;
	private String transStat;
	private String transStatName;
	private String getTime;
	private String orgName;
	private String mealType;
	private List<OrderGoodListEntity> orderGoodList;

	public String getUsrName() {
		return usrName;
	}

	public String getUsrMp() {
		return usrMp;
	}

	public String getTransStat() {
		return transStat;
	}

	public String getTransStatName() {
		return transStatName;
	}

	public String getGetTime() {
		return getTime;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getMealType() {
		return mealType;
	}

	public List<OrderGoodListEntity> getOrderGoodList() {
		return orderGoodList;
	}

	/**
	 * 订单中的一件商品；mealType不在应答里，由页面按所属订单写入
	 */
	public static class OrderGoodListEntity {

		private String goodName;
		private String buyCount;
		private String mealType;

		public String getGoodName() {
			return goodName;
		}

		public String getBuyCount() {
			return buyCount;
		}

		public String getMealType() {
			return mealType;
		}

		/**
		 * Replaces any earlier value; nothing copies the meal type from the parent order
		 * automatically.
		 */
		public void setMealType(String mealType) {
			this.mealType = mealType;
		}
	}
}
