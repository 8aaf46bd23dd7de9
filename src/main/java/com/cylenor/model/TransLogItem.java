/*
 * Holds one bill transaction as ten strings that are fixed at construction and read back through
 * getters. Nothing is parsed or checked, so amounts, dates and status codes stay in the exact text
 * they were given. Callers must convert them before doing arithmetic or comparisons.
 */
package com.cylenor.model;

/**
 * 账单中的一条交易(queryTransLogPage应答transLogs的一项)
 */
public class TransLogItem {

	private String transTitle;
	private String transTime;
	private String transStatDesc;
	private String transAmtDesc;
	private String orderId;
	private String sysSeqId;
	private String transType;
	private String acctDate;
	private String transStat;
	private String transAmt;

	/**
	 * The parameter order is title, time, status text, amount text, orderId, sysSeqId, type,
	 * acctDate, status, amount. Because all of them are Strings, a swapped pair compiles without
	 * warning.
	 */
	public TransLogItem(String transTitle, String transTime, String transStatDesc, String transAmtDesc,
			String orderId, String sysSeqId, String transType, String acctDate, String transStat, String transAmt) {
		this.transTitle = transTitle;
		this.transTime = transTime;
		this.transStatDesc = transStatDesc;
		this.transAmtDesc = transAmtDesc;
		this.orderId = orderId;
		this.sysSeqId = sysSeqId;
		this.transType = transType;
		this.acctDate = acctDate;
		this.transStat = transStat;
		this.transAmt = transAmt;
	}

	public String getTransTitle() {
		return transTitle;
	}

	public String getTransTime() {
		return transTime;
	}

	public String getTransStatDesc() {
		return transStatDesc;
	}

	public String getTransAmtDesc() {
		return transAmtDesc;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSysSeqId() {
		return sysSeqId;
	}

	public String getTransType() {
		return transType;
	}

	public String getAcctDate() {
		return acctDate;
	}

	public String getTransStat() {
		return transStat;
	}

	public String getTransAmt() {
		return transAmt;
	}
}
