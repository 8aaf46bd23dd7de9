/*
 * Category entry holding its goods list; every field except count is read-only. Nothing here
 * derives count from goodInfoList, so the page must recount and call setCount whenever selections
 * change.
 */
package com.cylenor.bean;

import java.util.List;

/**
 * 点餐分类(queryGoodInfoList应答customGoodInfoList的一项)；typeGoodLimit为"0"表示不限购
 */
public class CatograyBean {

	private String goodTypeCode;
	private String goodTypeName;
	private String goodTypeIoc;
	private String memo;
	private String typeGoodLimit;
	private List<GoodInfoListEntity> goodInfoList;
	/** 本分类已选份数，由页面统计后写入，不来自应答 */
	private int count;

	public String getGoodTypeCode() {
		return goodTypeCode;
	}

	public String getGoodTypeName() {
		return goodTypeName;
	}

	public String getGoodTypeIoc() {
		return goodTypeIoc;
	}

	public String getMemo() {
		return memo;
	}

	public String getTypeGoodLimit() {
		return typeGoodLimit;
	}

	public List<GoodInfoListEntity> getGoodInfoList() {
		return goodInfoList;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Overwrites the stored count with no check against typeGoodLimit.
	 */
	public void setCount(int count) {
		this.count = count;
	}
}
