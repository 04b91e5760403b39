package com.pelletia.sd_tax.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

	/**
	 * The date moved by the given number of months (negative for earlier), formatted with the
	 * pattern, e.g. (2024-03-15, -1, "yyyy.MM") gives "2024.02".
	 */
	public static String afterMonth(Date date, int months, String pattern) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, months);
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}
}
