/*
 * Holds one card-list record as mutable fields, each with one getter and one setter. Nothing is
 * computed, checked or converted, so each getter returns exactly what the matching setter last
 * stored. Only the implicit no-argument constructor exists, so an instance is filled through the
 * setters.
 */
package com.cylenor.bean;

public class MyCardListBean {
	/**
	 * Kept as text, not a number: a value such as "12.50" comes back unparsed, so comparing or
	 * adding balances needs conversion by the caller.
	 */
	private String avaBalance;
	private String bizCode;
	private String cardCode;
	private String cardPwd;
	private String createTime;
	private String createUser;
	private String guuid;
	/**
	 * Stored as an int rather than a boolean. No meaning is given here to particular values, and
	 * an instance that was never set reads 0.
	 */
	private int isDefault;
	private String message;
	private String params;
	private int priority;
	/**
	 * Int field that reads 0 until set, while message beside it reads null until set.
	 */
	private int statusCode;
	private String updateTime;
	private String updateUser;
	/**
	 * userId is an int while guuid is a String. An unset userId reads 0, which cannot be told
	 * apart from a real 0.
	 */
	private int userId;
	public String getAvaBalance() {
		return avaBalance;
	}
	public String getBizCode() {
		return bizCode;
	}
	public String getCardCode() {
		return cardCode;
	}
	public String getCardPwd() {
		return cardPwd;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getCreateUser() {
		return createUser;
	}
	public String getGuuid() {
		return guuid;
	}
	public int getIsDefault() {
		return isDefault;
	}
	public String getMessage() {
		return message;
	}
	public String getParams() {
		return params;
	}
	public int getPriority() {
		return priority;
	}
	public int getStatusCode() {
		return statusCode;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public String getUpdateUser() {
		return updateUser;
	}
	public int getUserId() {
		return userId;
	}
	public void setAvaBalance(String avaBalance) {
		this.avaBalance = avaBalance;
	}
	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}
	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}
	public void setCardPwd(String cardPwd) {
		this.cardPwd = cardPwd;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}
	public void setGuuid(String guuid) {
		this.guuid = guuid;
	}
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setParams(String params) {
		this.params = params;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
}
