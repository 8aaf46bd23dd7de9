/*
 * Read-only record of one prepaid-card top-up. Every field, amount and transState included, is a
 * string, so transState is compared with "1" as text and not as a number.
 */
package com.cylenor.bean;

/**
 * 预存卡充值记录(queryCardRechargeList应答cardRechargeList的一项)，transState为"1"表示成功
 */
public class BankBillListBean {

	private String usrCardNo;
	private String transTime;
	private String chargeType;
	private String orderId;
	private String amount;
	private String transDetail;
	private String transState;

	public String getUsrCardNo() {
		return usrCardNo;
	}

	public String getTransTime() {
		return transTime;
	}

	public String getChargeType() {
		return chargeType;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getAmount() {
		return amount;
	}

	public String getTransDetail() {
		return transDetail;
	}

	public String getTransState() {
		return transState;
	}
}
