package com.pelletia.eform.service.util;

/**
 * Character tests of the expression parser.
 */
public class CharUtil {
	/**
	 * Whether the character can continue an XML name: a letter, a digit, '_', '-' or '.'.
	 */
	public static boolean isValidLetter(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
	}
}
