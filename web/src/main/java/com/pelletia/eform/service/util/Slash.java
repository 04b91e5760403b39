/*
 * Prefixes "//" to an XPath that does not start with "/", so "item/name" becomes "//item/name"
 * while "/form" is left as is.
 */
package com.pelletia.eform.service.util;

public class Slash {
	public static String addDoubleSlash(String xpath) {
		if (!xpath.startsWith("/")) {
			xpath = (new StringBuffer()).append("//").append(xpath).toString();
		}
		return xpath;
	}
}
