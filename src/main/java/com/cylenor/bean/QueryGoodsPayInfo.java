/*
 * Groups a goods payment query reply: status and message strings plus one nested GoodsPayInfo of
 * order details. Each class has a toString that prints its fields.
 */
package com.cylenor.bean;

public class QueryGoodsPayInfo {

	public String tranStat;
	public String respMsg;
	public GoodsPayInfo goodsPayInfo;

	public class GoodsPayInfo {
		public String transDateDesc;
		public String buyCount;
		/**
		 * getGoodsCode is a public String field, not an accessor method.
		 */
		public String getGoodsCode;
		public String goodsPrice;
		public String transStat;
		public String goodsName;
		public String receiveDateDesc;
		public String transStatDesc;

		@Override
		public String toString() {
			return "GoodsPayInfo [buyCount=" + buyCount + ", getGoodsCode=" + getGoodsCode + ", goodsName=" + goodsName
					+ ", goodsPrice=" + goodsPrice + ", receiveDateDesc=" + receiveDateDesc + ", transDateDesc="
					+ transDateDesc + ", transStat=" + transStat + ", transStatDesc=" + transStatDesc + "]";
		}

	}

	@Override
	public String toString() {
		// Printing the outer object embeds GoodsPayInfo.toString, or the text null when
		// goodsPayInfo is unset.
		return "QueryGoodsPayInfo [tranStat=" + tranStat + ", respMsg=" + respMsg + ", goodsPayInfo=" + goodsPayInfo
				+ "]";
	}

}
