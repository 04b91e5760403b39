/*
 * Formats a java.util.Date given as the first argument with DateUtil.getFormatedDateString; other
 * arguments and the context are ignored.
 */
package com.pelletia.commons.strtemplet.base;

import com.pelletia.commons.strtemplet.Function;
import com.pelletia.commons.strtemplet.StringTempletContext;
import com.pelletia.commons.strtemplet.StringTempletException;
import com.pelletia.util.DateUtil;

import java.util.Date;

public class DateTimeFormatFunction implements Function {

	public DateTimeFormatFunction() {
		super();
	}

	/*
	 * @see com.pelletia.commons.strtemplet.Function#invoke(java.lang.Object[], com.pelletia.commons.strtemplet.StringTempletContext)
	 */
	public Object invoke(Object param[], StringTempletContext context) throws StringTempletException {
		// Only a ${scope.path} argument arrives as a Date; literals and ${name} arguments arrive
		// as Strings and fail this cast.
		return DateUtil.getFormatedDateString((Date)param[0]);
	}

}
