/*
 * Whitespace around the number is trimmed before matching, so surrounding spaces do not fail the
 * check. null returns false.
 */
package com.cylenor.utils;

/**
 * 手机号校验：1开头的11位数字
 */
public class PhoneUtils {

	public static boolean isValidPhone(String phone) {
		return phone != null && phone.trim().matches("1\\d{10}");
	}
}
