/*
 * Holds string and integer constants; by their comments, the values three, five, seven and nine
 * label three-, five-, seven- and nine-level tables.
 */
package com.pelletia.sd_tax.common.util;

/**
 * 本类用例状态常量。
 */
public final class HyUtil {
	
	public static final String ML = "ML";
	public static final String DL = "DL";
	public static final String MX = "MX";
	public static final String DF = "DF";
	public static final int ELEVEN = 11;
	/**
	 * 三级表
	 */
	public static final int sj = 3;
	/**
	 * 五级表
	 */
	public static final int ds = 5;
	/**
	 * 七级表
	 */
	public static final int xj = 7;
	/**
	 * 九级表
	 */
	public static final int fj = 9;

	
}
