/*
 * Read-only pair of area name and count, both kept as strings as received.
 */
package com.cylenor.bean;

/**
 * 各区域领餐人数(queryTwoOrgOrderNum应答orderInfoList的一项)
 */
public class AreaPersonBean {

	private String orgName;
	private String saleNum;

	public String getOrgName() {
		return orgName;
	}

	public String getSaleNum() {
		return saleNum;
	}
}
