/*
 * Holds one bound bank card as five strings. The constructor sets them once and the getters read
 * them. There is no validation or null handling.
 */
package com.cylenor.model;

/**
 * 已绑定的银行卡(queryBindCard应答的一项)
 */
public class BankCard {

	private String bankName;
	private String userName;
	private String cardNumber;
	private String payId;
	private String bankId;

	/**
	 * All five parameters are Strings, so swapping two of them still compiles and silently
	 * mislabels the card.
	 */
	public BankCard(String bankName, String userName, String cardNumber, String payId, String bankId) {
		this.bankName = bankName;
		this.userName = userName;
		this.cardNumber = cardNumber;
		this.payId = payId;
		this.bankId = bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public String getUserName() {
		return userName;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public String getPayId() {
		return payId;
	}

	public String getBankId() {
		return bankId;
	}
}
