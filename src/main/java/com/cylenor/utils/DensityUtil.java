package com.cylenor.utils;

/**
 * 根据手机的分辨率 dp 的单位 转成为 px
 */
public class DensityUtil {
	public static int dip2px(float dpValue) {
		final float scale = ScreenUtils.getInstance().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 15 dp at density 2.75 is
		// 41.25, which becomes 41.
		return (int) (dpValue * scale + 0.5f);
	}
}
