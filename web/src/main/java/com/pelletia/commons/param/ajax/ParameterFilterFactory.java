/*
 * Picks the ParameterFilter registered under a filter type in the ajax parameter configuration. It
 * returns a match-all filter when nothing fits.
 */
package com.pelletia.commons.param.ajax;

import com.pelletia.commons.param.config.AjaxParameterConfig;
import com.pelletia.commons.param.config.ParametersConfig;

import java.util.Map;

public class ParameterFilterFactory {
	public static ParameterFilter getParameterFilter(String filterType) {
    	ParameterFilter filter = null;
		// Reads the configuration named by an empty string.
		AjaxParameterConfig ajaxParamConfig = ParametersConfig.getParametersConfig("").getAjax();
		if (ajaxParamConfig != null) {
			Map filters = ajaxParamConfig.getFilters();
	    	if (filters != null) {
	    		filter = (ParameterFilter) filters.get(filterType);
	    	}
		}
    	// A missing ajax config, filter map or entry all lead here, so callers never get null.
    	if (filter == null) {
    		filter = new DefaultParameterFilter();
    	}
    	return filter;
    }
}
