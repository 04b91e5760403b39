package com.pelletia.message.util;

import com.pelletia.sd_tax.common.util.StringUtil;

import java.io.UnsupportedEncodingException;

/**
 * Text helpers of the message part: the GBK / ISO-8859-1 conversion of the managers for Latin-1 databases
 * (the customer part's, in com.pelletia.sd_tax.common.util.StringUtil) and plain replacement.
 */
public class StringUtils {

    /** Encodes text as GBK bytes held in ISO-8859-1 chars; null gives null. */
    public static String gbkToIso(String s) throws UnsupportedEncodingException {
        return StringUtil.gbkToIso(s);
    }

    /** Decodes ISO-8859-1 chars holding GBK bytes back to text; null gives null. */
    public static String isoToGbk(String s) throws UnsupportedEncodingException {
        return StringUtil.isoToGbk(s);
    }

    /** Replaces every occurrence of from by to; a null src gives null. */
    public static String replace(String src, String from, String to) {
        return src == null ? null : src.replace(from, to);
    }
}
