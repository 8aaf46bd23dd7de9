/*
 * Pairs a goods name with a goods serial string. Both are mutable through plain accessors and are
 * null until set.
 */
package com.cylenor.bean;

public class OrderBean {
	private String goodName;
	private String goodSn;

	public String getGoodName() {
		return goodName;
	}

	public String getGoodSn() {
		return goodSn;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public void setGoodSn(String goodSn) {
		this.goodSn = goodSn;
	}

}
