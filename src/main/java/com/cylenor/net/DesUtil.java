/*
 * Encrypts and decrypts UTF-8 strings with triple DES in ECB mode and PKCS5 padding, keyed by the
 * UTF-8 bytes of a string key. encrypt Base64-encodes the ciphertext through Base64Util, and
 * decrypt expects that same Base64 form, so the two round-trip only with the same key.
 */
package com.cylenor.net;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * DES加密和解密
 */
public class DesUtil {
	/**
	 * 加密
	 * 
	 * @param datasource
	 *            String
	 * @param key
	 *            String
	 * @return Base64编码的密文
	 */
	public static String encrypt(String datasource, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");

		byte[] keySource = key.getBytes("UTF-8");
		// DESedeKeySpec needs at least 24 key bytes and uses only the first 24, so a shorter key
		// fails here with InvalidKeyException.
		DESedeKeySpec keySpec = new DESedeKeySpec(keySource);
		SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
		Key secretKey = keyfactory.generateSecret(keySpec);

		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		// Padding rounds up to whole 8-byte blocks: 10 plaintext bytes become 16, and exactly 16
		// bytes become 24 because a full padding block is added.
		byte[] encryptedData = cipher.doFinal(datasource.getBytes("UTF-8"));// 加密

		String encodeStr = Base64Util.encode(encryptedData);

		return encodeStr;
	}

	/**
	 * 解密
	 * 
	 * @param src
	 *            Base64编码的密文
	 * @param key
	 *            String
	 * @return String
	 */
	public static String decrypt(String src, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		// 在Cipher 对象上调用getInstance 方法，参数为加密算法的名称，创建一个Cipher 对象
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// 密钥取UTF-8 编码的字节
		byte[] keySource = key.getBytes("UTF-8");
		// The key is built the same way as in encrypt, so the key string that encrypted a value
		// also decrypts it.
		DESedeKeySpec des3Spec = new DESedeKeySpec(keySource);
		// 我们生成一个SecretKeyFactory 对象并使用它生成SecretKey
		SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
		Key secretKey = keyfactory.generateSecret(des3Spec);
		// 初始化Cipher 对象为解密模式
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		// 解密数据
		byte[] result = cipher.doFinal(Base64Util.decode(src));
		return new String(result, "UTF-8");// 返回的时候做UTF-8编码
	}
}
