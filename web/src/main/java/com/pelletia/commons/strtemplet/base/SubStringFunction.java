/*
 * Returns the first argument from the start index up to, but not including, the end index, both
 * parsed as integers after trimming; for example ('样例网络', 0, 2) gives '样例'.
 */
package com.pelletia.commons.strtemplet.base;

import com.pelletia.commons.strtemplet.Function;
import com.pelletia.commons.strtemplet.StringTempletContext;
import com.pelletia.commons.strtemplet.StringTempletException;

public class SubStringFunction implements Function {

	public SubStringFunction() {
		super();
	}

	/*
	 * @see com.pelletia.commons.strtemplet.Function#invoke(java.lang.Object[], com.pelletia.commons.strtemplet.StringTempletContext)
	 */
	public Object invoke(Object[] param, StringTempletContext context) throws StringTempletException {
		String string = param[0].toString();
		String start = param[1].toString();
		String end = param[2].toString();
		// Out-of-range indexes throw here, and StringTemplate catches that, leaving the $F{...}
		// text unreplaced.
		return string.substring(Integer.parseInt(start.trim()), Integer.parseInt(end.trim()));
	}

}
