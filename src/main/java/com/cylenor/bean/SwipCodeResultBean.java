/*
 * Holds a goods name and its bought count, with the count kept as a string, through plain
 * accessors.
 */
package com.cylenor.bean;

public class SwipCodeResultBean {
	private String buyCount;
	private String goodName;

	public String getBuyCount() {
		return buyCount;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setBuyCount(String buyCount) {
		this.buyCount = buyCount;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

}
