/*
 * Read-only pay-type entry with every field stored as a string. payTypeId, bindBankcardFlg,
 * payPwdFlg and isHot are compared as text, not as numbers or booleans, and balance is left
 * unformatted. The nested banner entries are plain icon and url pairs with getters only.
 */
package com.cylenor.bean;

import java.util.List;

/**
 * 支付方式(queryPayTypeList等应答orgPayTypeList的一项)；payTypeId："1"预存卡，"2"微信，"3"余额，"4"翼支付，"6"支付宝
 */
public class PaywayListBean {

	private String payTypeId;
	private String payTypeName;
	private String balance;
	private String bindBankcardFlg;
	private String cardCode;
	private String payPwdFlg;
	private String isHot;
	private List<BannerListEntity> bannerList;

	public String getPayTypeId() {
		return payTypeId;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	public String getBalance() {
		return balance;
	}

	public String getBindBankcardFlg() {
		return bindBankcardFlg;
	}

	public String getCardCode() {
		return cardCode;
	}

	public String getPayPwdFlg() {
		return payPwdFlg;
	}

	public String getIsHot() {
		return isHot;
	}

	public List<BannerListEntity> getBannerList() {
		return bannerList;
	}

	/**
	 * 支付成功页展示的广告图与点击地址
	 */
	public static class BannerListEntity {

		private String icon;
		private String url;

		public String getIcon() {
			return icon;
		}

		public String getUrl() {
			return url;
		}
	}
}
