package com.pelletia.util;

import java.math.BigInteger;
import java.util.ArrayList;

/**
 * 字符串工具类，所有方法都是静态的。
 */
public class StringUtil
{
    /**
     * Trims a string; null gives "", so the result can always be compared or measured.
     */
    public static String trim(String str)
    {
        if (str == null)
            return "";
        return str.trim();
    }

    /**
     * Splits a string on a literal delimiter (not a regular expression). Tokens keep their
     * positions and are not trimmed, so "a||b" gives "a", "" and "b"; a string without the
     * delimiter gives a one-element list, and null or "" an empty list.
     */
    public static ArrayList splitString(String str, String delimiter)
    {
        ArrayList result = new ArrayList();
        if (str == null || str.length() == 0)
            return result;
        int start = 0;
        int index = str.indexOf(delimiter);
        while (index >= 0)
        {
            result.add(str.substring(start, index));
            start = index + delimiter.length();
            index = str.indexOf(delimiter, start);
        }
        result.add(str.substring(start));
        return result;
    }

    /**
     * Adds a number to a numeric string and pads the sum with '0' on the left to the given
     * length, e.g. ("000041", 1, 6) gives "000042". A longer sum is returned whole.
     */
    public static String stringNumberAdd(String number, int add, int length)
    {
        BigInteger sum = new BigInteger(number.trim()).add(BigInteger.valueOf(add));
        StringBuffer result = new StringBuffer(sum.toString());
        while (result.length() < length)
            result.insert(0, '0');
        return result.toString();
    }

    /**
     * Removes the '0' characters at the right end: "10000" gives "1", "00000" gives "" and
     * "00001" stays as it is. null gives "".
     */
    public static String trimStringNumberRightZero(String str)
    {
        if (str == null)
            return "";
        int end = str.length();
        while (end > 0 && str.charAt(end - 1) == '0')
            end--;
        return str.substring(0, end);
    }

    /**
     * Pads a string with the fill character to the given length. hMode 0 aligns it left, 1 right
     * and 2 centres it. A longer string is left whole when vMode is 0, otherwise it is cut to the
     * length keeping its aligned side.
     */
    public static String alignStr(String str, int length, int hMode, int vMode, char fillChar)
    {
        String s = str == null ? "" : str;
        if (s.length() >= length)
        {
            if (vMode == 0 || s.length() == length)
                return s;
            return hMode == 1 ? s.substring(s.length() - length) : s.substring(0, length);
        }
        int fill = length - s.length();
        int left = hMode == 1 ? fill : (hMode == 2 ? fill / 2 : 0);
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < left; i++)
            result.append(fillChar);
        result.append(s);
        for (int i = left; i < fill; i++)
            result.append(fillChar);
        return result.toString();
    }
}
