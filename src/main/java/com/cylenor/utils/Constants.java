package com.cylenor.utils;

/**
 * 交易类型
 */
public class Constants {

	/** 条码支付 */
	public static final String TRANS_TYPE_BAR_CODE_PAY = "19";
}
