/*
 * Decides whether a parameter passes a filter string from the request.
 */
package com.pelletia.commons.param.ajax;

import com.pelletia.commons.param.Parameter;

public interface ParameterFilter {

	public boolean match(Parameter param, String filter);

}
