package com.pelletia.sd_tax.common.util;

import java.nio.charset.Charset;

/**
 * 字符串工具类：trim继承自com.pelletia.util.StringUtil，另有中文编码转换。
 * 数据库中的中文以ISO-8859-1字符保存，每个GBK字节一个字符。
 */
public class StringUtil extends com.pelletia.util.StringUtil {

	private static final Charset ISO = Charset.forName("ISO-8859-1");

	private static final Charset GBK = Charset.forName("GBK");

	/**
	 * Decodes text read as ISO-8859-1 chars back to GBK text; null gives null.
	 */
	public static String isoToGbk(String s) {
		if (s == null)
			return null;
		return new String(s.getBytes(ISO), GBK);
	}

	/**
	 * Encodes text as GBK bytes held in ISO-8859-1 chars, the reverse of isoToGbk; null gives
	 * null.
	 */
	public static String gbkToIso(String s) {
		if (s == null)
			return null;
		return new String(s.getBytes(GBK), ISO);
	}
}
