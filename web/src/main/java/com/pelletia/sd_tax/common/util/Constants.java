/*
 * Holds presentation constants and two helpers that re-encode text: the GBK bytes of the string
 * each become one ISO-8859-1 character, and any encoding failure is swallowed so that an empty
 * string comes back.
 */
package com.pelletia.sd_tax.common.util;

/**
 * 表示层常量定义
 */
public final class Constants {
    //中文编码转换
	public static String getHj() {
		String hj = "";
		try {
			hj = new String("合计".getBytes("GBK"), "iso-8859-1");
		} catch (Exception e) {
		}
		return hj;
	}

	public static String getZM(String s) {

		String hj = "";
		try {
			// A two-character Chinese input gives four GBK bytes and so a four-character result; a
			// null s also ends in the catch and yields the empty string.
			hj = new String(s.getBytes("GBK"), "iso-8859-1");
		} catch (Exception e) {
		}
		return hj;
	}
	
	public static final int intFCColors_count = 28;//翻拍的颜色个数
	public static final String[] arr_FCColors = { "0099FF", "0099FF", "66CC66",
			"CD6AC0", "FF5904", "CCCC00", "999999", "0099CC", "FF0000",
			"006F00", "0099FF", "FF66CC", "669966", "7C7CB4", "FF9933",
			"9900FF", "99FFCC", "CCCCFF", "669900", "1941A5", "996600",
			"000000", "FFAA00", "FFAACC", "AAAACC", "556677", "9900FF",
			"CFCC0F", "DDFFFF" };//显示区域所用的颜色
	
	public static  final String  sdtaxUploadPath = "/uploadfiles/";//上传文件存放路径
	
	public static final int ZT = 1;
	public static final int ZTNHJ = 0;
}
