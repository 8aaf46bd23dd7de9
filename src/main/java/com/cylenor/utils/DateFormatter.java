/*
 * Formats a date with a given pattern, returning an empty string if formatting throws, such as on
 * an invalid pattern.
 */
package com.cylenor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
	public static String format(Date date, String pattern) {
		String result = "";
		
		try {
			result = new SimpleDateFormat(pattern).format(date);
		} catch (Exception e) {
		}
		
		return result;
	}
}
