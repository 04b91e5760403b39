/*
 * Parses a time string with the format's pattern and locale, stores it in the node as a 24-hour
 * HH:mm:ss value, and returns it re-rendered in the format's pattern. Two fallback patterns
 * without a locale are tried before the input is given back untouched.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.exception.EFormException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import oracle.xml.parser.v2.XMLNode;

public class TimeFormatUtil {
	public static String format(XMLNode node, String value, DataFormatInfo format)
			throws EFormException {

		if (value.trim().length() <= 0) {
			return "";
		}

		String source1 = format.getTimeFormat();
		if (source1 == null)
			source1 = "H:mm:ss";
		if ((format.getNoSeconds() != null)
				&& (format.getNoSeconds().equals("1"))) {
			// ":ss" is removed before ":s", so "H:mm:ss" becomes "H:mm" rather than "H:mms".
			source1 = source1.replaceAll(":ss", "");
			source1 = source1.replaceAll(":s", "");
		}
		SimpleDateFormat tf = new SimpleDateFormat(source1, LocaleUtil
				.getLocale(format));
		SimpleDateFormat xschemaTimeFormatter = new SimpleDateFormat("HH:mm:ss");

		Date cd = null;
		try {
			cd = tf.parse(value);
		} catch (ParseException e) {
			String pastr = "H:mm:ss";
			if ((format.getNoSeconds() != null)
					&& (format.getNoSeconds().equals("1"))) {
				pastr = pastr.replaceAll(":ss", "");
			}

			SimpleDateFormat tsdf = new SimpleDateFormat(pastr);
			try {
				cd = tsdf.parse(value);
			} catch (ParseException e2) {
				SimpleDateFormat dtf = new SimpleDateFormat("H:mm:ss");
				try {
					cd = dtf.parse(value);
				} catch (ParseException e3) {
					// Text that fits no pattern is returned unchanged, and the node keeps its old
					// content.
					return value;
				}
			}
		}

		// For example, "9:05 PM" in pattern "h:mm a" is stored as "21:05:00" and returned as "9:05
		// PM".
		String vestr = xschemaTimeFormatter.format(cd);

		XmlDocumentUtil.setXMLNodeTextContent(node, vestr);

		return tf.format(cd);
	}
}
