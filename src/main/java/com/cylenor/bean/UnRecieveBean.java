/*
 * Holds one goods entry: id, name and first image address as strings, plus an integer sale count.
 */
package com.cylenor.bean;

public class UnRecieveBean {
	private String goodId;
	private String goodName;
	private String imageUrl1;
	/**
	 * saleNum is an int, so it reads 0 until set, while the string fields read null.
	 */
	private int saleNum;

	public String getGoodId() {
		return goodId;
	}

	public String getGoodName() {
		return goodName;
	}

	public String getImageUrl1() {
		return imageUrl1;
	}

	public int getSaleNum() {
		return saleNum;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public void setImageUrl1(String imageUrl1) {
		this.imageUrl1 = imageUrl1;
	}

	public void setSaleNum(int saleNum) {
		this.saleNum = saleNum;
	}

}
