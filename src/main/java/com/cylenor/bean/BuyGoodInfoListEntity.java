/*
 * Has only setters. Every field is a string supplied by the caller, including buyNum, goodPrice
 * and the isDiscount flag, and the values are read back only when the object is serialized.
 */
package com.cylenor.bean;

/**
 * 下单时一件商品的购买信息，随LimiInfoBean序列化进submitOrderNew的buyGoodList
 */
public class BuyGoodInfoListEntity {

	private String cmpsGoodId;
	private String buyNum;
	private String isDiscount;
	private String goodPrice;
	private String goodTypeCode;

	public void setCmpsGoodId(String cmpsGoodId) {
		this.cmpsGoodId = cmpsGoodId;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public void setIsDiscount(String isDiscount) {
		this.isDiscount = isDiscount;
	}

	public void setGoodPrice(String goodPrice) {
		this.goodPrice = goodPrice;
	}

	public void setGoodTypeCode(String goodTypeCode) {
		this.goodTypeCode = goodTypeCode;
	}
}
