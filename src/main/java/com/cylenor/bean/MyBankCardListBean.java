/*
 * Read-only; the six fields (card number, bank code and name, certificate id, phone and guuid) are
 * strings with getters only.
 */
package com.cylenor.bean;

/**
 * 已绑定的银行卡(queryBindBankcardList应答bindBankcardList的一项)
 */
public class MyBankCardListBean {

	private String bankCardNo;
	private String bankCode;
	private String bankName;
	private String certId;
	private String phone;
	private String guuid;

	public String getBankCardNo() {
		return bankCardNo;
	}

	public String getBankCode() {
		return bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public String getCertId() {
		return certId;
	}

	public String getPhone() {
		return phone;
	}

	public String getGuuid() {
		return guuid;
	}
}
