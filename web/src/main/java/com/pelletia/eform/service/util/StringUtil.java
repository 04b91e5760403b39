package com.pelletia.eform.service.util;

public class StringUtil {

	/**
	 * Adds a prefix to the element name and combines it with a colon. 
	 */
	public static String addColon(String prefix, String localname) {
		String fqname = "";
		// For example "ns" and "a" give "ns:a". A null or empty prefix returns localname
		// unchanged.
		if (prefix != null && prefix.length() > 0) { // has prefix 
			fqname = new StringBuffer(String.valueOf(prefix)).append(":")
					.append(localname).toString();
		} else { // no prefix
			fqname = localname;
		}
		return fqname;
	}

}
