/*
 * Matches a parameter whose filter value equals the filter string exactly.
 */
package com.pelletia.commons.param.ajax;

import com.pelletia.commons.param.Parameter;

public class EqualParameterFilter implements ParameterFilter{

	public boolean match(Parameter param, String filter) {
		String val = param.getFilterValue();
		// A null or empty filter value falls back to the parameter's code.
		if (val == null || val.length() == 0) {
			val = param.getCode();
		}
		if (val.equals(filter)) 
			return true;
		return false;
	}


}
