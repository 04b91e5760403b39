/*
 * Matches a parameter whose filter value starts with the filter string.
 */
package com.pelletia.commons.param.ajax;

import com.pelletia.commons.param.Parameter;

public class ShrinkParameterFilter implements ParameterFilter{

	public boolean match(Parameter param, String filter) {
		String val = param.getFilterValue();
		if (val == null || val.length() == 0) {
			val = param.getCode();
		}
		// With a filter value of "0101", the filters "01" and "" match, but "02" does not.
		if (val.startsWith(filter)) 
			return true;
		return false;
	}

}
