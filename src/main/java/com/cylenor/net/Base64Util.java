/*
 * Converts between bytes and Base64 text using Android's DEFAULT flags, which wrap encoded output
 * with line breaks.
 */
package com.cylenor.net;

import android.util.Base64;

/**
 * Base64编码工具
 */
public class Base64Util {

	public static String encode(byte[] encodeStr) {
		String encodeString = Base64.encodeToString(encodeStr, Base64.DEFAULT);
		return encodeString;
	}

	public static byte[] decode(String decodeStr) {
		byte[] bytes = Base64.decode(decodeStr, Base64.DEFAULT);
		return bytes;
	}

}
