package com.pelletia.rbac.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要。byteToString 给出小写的十六进制串（32 个字符）。
 */
public class MD5 {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	public MD5() {
	}

	/**
	 * 计算 MD5 摘要。
	 * 
	 * @param input 输入字节
	 * @return 16 字节的摘要
	 */
	public byte[] digest(byte[] input) {
		try {
			return MessageDigest.getInstance("MD5").digest(input);
		} catch (NoSuchAlgorithmException ex) {
			throw new IllegalStateException(ex.getMessage());
		}
	}

	/**
	 * 把字节数组转换成小写的十六进制串。
	 * 
	 * @param digest 字节数组
	 * @return 十六进制串
	 */
	public static String byteToString(byte[] digest) {
		StringBuffer result = new StringBuffer(digest.length * 2);
		for (int i = 0; i < digest.length; i++) {
			result.append(HEX_DIGITS[(digest[i] >> 4) & 0x0f]);
			result.append(HEX_DIGITS[digest[i] & 0x0f]);
		}
		return result.toString();
	}
}
