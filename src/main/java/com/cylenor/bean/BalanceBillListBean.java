/*
 * Read-only balance-detail entry. All five fields are strings as received, including price and
 * create_time, so callers do their own amount and time formatting.
 */
package com.cylenor.bean;

/**
 * 余额明细(queryApBalDetail应答balanceDetailList的一项)
 */
public class BalanceBillListBean {

	private String trans_no;
	private String memo;
	private String price;
	private String create_time;
	private String account;

	public String getTrans_no() {
		return trans_no;
	}

	public String getMemo() {
		return memo;
	}

	public String getPrice() {
		return price;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getAccount() {
		return account;
	}
}
