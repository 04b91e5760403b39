/*
 * Hands the first argument to StringUtil.alignStr, with the next three parsed as integers (length
 * and two mode codes) and the first non-blank character of the fifth used as fill.
 */
package com.pelletia.commons.strtemplet.base;

import com.pelletia.commons.strtemplet.Function;
import com.pelletia.commons.strtemplet.StringTempletContext;
import com.pelletia.commons.strtemplet.StringTempletException;
import com.pelletia.util.StringUtil;

public class AlignStringFunction implements Function {

	public Object invoke(Object[] param, StringTempletContext context) throws StringTempletException {
		String alignStr = param[0].toString();
		String length = param[1].toString();
		String hMode = param[2].toString();
		String vMode = param[3].toString();
		// A blank fifth argument trims to empty, so charAt(0) throws.
		char fillChar = param[4].toString().trim().charAt(0);
		return StringUtil.alignStr(alignStr, Integer.parseInt(length.trim()), Integer.parseInt(hMode.trim()), Integer.parseInt(vMode.trim()), fillChar);
	}

}
