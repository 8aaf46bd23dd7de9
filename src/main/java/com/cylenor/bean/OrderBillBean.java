/*
 * Holds one order's summary as strings (count, price, time, status code, status name and error
 * text) plus a list of GoodListEntity line items. Getters return the stored objects directly, so
 * getGoodList returns the same list instance that was passed to setGoodList.
 */
package com.cylenor.bean;

import java.util.List;

public class OrderBillBean {
	/**
	 * The order-level buyNum is a String while each item's buyNum is an int. Nothing here checks
	 * that the item counts add up to it.
	 */
	private String buyNum;
	private String errorMsg;
	private List<GoodListEntity> goodList;
	private String orderId;
	private String orderPrice;
	private String orderTime;
	private String transStat;
	private String transStatName;

	public String getBuyNum() {
		return buyNum;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public List<GoodListEntity> getGoodList() {
		return goodList;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getTransStat() {
		return transStat;
	}

	public String getTransStatName() {
		return transStatName;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setGoodList(List<GoodListEntity> goodList) {
		this.goodList = goodList;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setTransStat(String transStat) {
		this.transStat = transStat;
	}

	public void setTransStatName(String transStatName) {
		this.transStatName = transStatName;
	}

	/**
	 * A non-static inner class, so creating one with new needs an enclosing OrderBillBean
	 * instance.
	 */
	public class GoodListEntity {
		private int buyNum;
		private String goodName;
		private String orderId;

		public int getBuyNum() {
			return buyNum;
		}

		public String getGoodName() {
			return goodName;
		}

		public String getOrderId() {
			return orderId;
		}

		public void setBuyNum(int buyNum) {
			this.buyNum = buyNum;
		}

		public void setGoodName(String goodName) {
			this.goodName = goodName;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}
	}
}
