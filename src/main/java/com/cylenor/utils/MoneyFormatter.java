/*
 * Formats numeric strings as money with two decimals: formatAmount throws on bad input, while
 * formatAmountSafe and formatThousands log the error and return "0.00" instead.
 */
package com.cylenor.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MoneyFormatter {
	public static String formatAmount(String amount) {
		// At least one integer digit and exactly two decimals: "5" gives "5.00" and "0.5" gives
		// "0.50".
		DecimalFormat decimalFormat = new DecimalFormat("#####0.00");
		BigDecimal data = new BigDecimal(amount);

		return decimalFormat.format(data);
	}

	public static String formatAmountSafe(String amount) {
		try {
			DecimalFormat decimalFormat = new DecimalFormat("#####0.00");
			BigDecimal data = new BigDecimal(amount);

			return decimalFormat.format(data);
		} catch (Exception e) {
			Logger.logError(e);
			return "0.00";
		}
	}

	// 千分位格式化数字
	public static String formatThousands(String amount) {
		try {
			// "#,###.00" allows zero integer digits, so 1234.5 gives "1,234.50" but -0.5 gives
			// "-.50", which the next line turns into "-0.50".
			DecimalFormat decimalFormat = new DecimalFormat("#,###.00");
			String str = decimalFormat.format(Double.parseDouble(amount)).trim();
			// 处理如：.50元的小数，格式化后变成：.50，需要在前面添加0
			return str.startsWith(".") ? "0" + str : str.startsWith("-.") ? "-0" + str.substring(1) : str;
		} catch (Exception e) {
			Logger.logError(e);
			return "0.00";
		}
	}
}
