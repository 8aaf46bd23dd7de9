/*
 * The list page sets and reads all three fields as plain strings. Nothing here combines or
 * validates them, so namePhone must be built by the caller.
 */
package com.cylenor.bean;

/**
 * 商城订单列表中每单的标题行：收货人与电话、订单状态、订单号
 */
public class MallTopBean {

	private String namePhone;
	private String orderState;
	private String orderId;

	public String getNamePhone() {
		return namePhone;
	}

	public void setNamePhone(String namePhone) {
		this.namePhone = namePhone;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
