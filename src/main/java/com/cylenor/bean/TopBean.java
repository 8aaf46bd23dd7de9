/*
 * Wraps a single receive-date string with a getter and setter.
 */
package com.cylenor.bean;

public class TopBean {
	private String receiveDate;

	public String getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}

}
