/*
 * A filter that ignores its input and matches every parameter.
 */
package com.pelletia.commons.param.ajax;

import com.pelletia.commons.param.Parameter;

public class DefaultParameterFilter implements ParameterFilter{

	public boolean match(Parameter param, String filter) {
		return true;
	}

}
