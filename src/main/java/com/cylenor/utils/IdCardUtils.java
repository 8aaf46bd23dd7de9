/*
 * Validates an 18-character ID number in three stages: format by regex, then the birth date, then
 * the weighted mod-11 check character. Any failed stage returns false.
 */
package com.cylenor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18位居民身份证号校验：前17位数字、出生日期有效、末位校验码(0-9或X，不分大小写)正确
 */
public class IdCardUtils {

	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";

	public static boolean isValid(String idCard) {
		// The first character must be 1-9, followed by 16 digits, then a digit or X/x. null fails
		// here.
		if (idCard == null || !idCard.matches("[1-9]\\d{16}[0-9Xx]")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Non-lenient parsing rejects impossible dates such as a 30th of February instead of
		// rolling them into the next month.
		format.setLenient(false);
		try {
			Date birthday = format.parse(idCard.substring(6, 14));
			// Birth dates in the future and years before 1900 are rejected.
			if (birthday.after(new Date()) || Integer.parseInt(idCard.substring(6, 10)) < 1900) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
		}
		// Each of the first 17 digits is multiplied by its weight and the products are summed. sum
		// % 11 then indexes CHECK_CODES; for example, remainder 2 requires X. A lowercase x is
		// upper-cased before the comparison.
		return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
	}
}
