package com.pelletia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类，所有方法都是静态的。
 */
public class DateUtil
{
    /**
     * The current date and time as "yyyy<sep>MM<sep>dd HH:mm:ss"; the first 10 characters are the
     * date.
     */
    public static String getFormatedCurDateString(String separator)
    {
        return getFormatedDateString(System.currentTimeMillis(), separator);
    }

    /**
     * The given instant as "yyyy<sep>MM<sep>dd HH:mm:ss".
     */
    public static String getFormatedDateString(long time, String separator)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy" + separator + "MM" + separator
                + "dd HH:mm:ss");
        return format.format(new Date(time));
    }

    /**
     * The date as "yyyy-MM-dd"; null gives "".
     */
    public static String getFormatedDateString(Date date)
    {
        if (date == null)
            return "";
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Reads a "yyyy-MM-dd" date, as written by {@link #getFormatedDateString(Date)}; null or ""
     * gives null.
     */
    public static Date parseDate(String date) throws ParseException
    {
        if (date == null || date.trim().length() == 0)
            return null;
        return new SimpleDateFormat("yyyy-MM-dd").parse(date.trim());
    }

    /**
     * The date the given number of days before date.
     */
    public static Date getPreviousDays(Date date, int days)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }
}
