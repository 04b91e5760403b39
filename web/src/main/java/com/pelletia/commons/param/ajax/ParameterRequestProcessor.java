/*
 * Turns a parameter query into an XML reply. The request is parsed, the data set for its type and
 * codes is fetched, and the parameters are chosen in one of three ways. A defaultValue query looks
 * up a single code. A query with a non-empty filter value keeps the parameters the configured
 * filter matches. Any other query returns all of them. The chosen iterator then goes to
 * ParameterQueryResult.
 */
package com.pelletia.commons.param.ajax;

import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.ParameterException;
import com.pelletia.commons.param.base.ParameterDataSetFactory;
import com.pelletia.util.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParameterRequestProcessor {
    private static ParameterRequestProcessor instance = null;
    private ParameterRequestProcessor() {
    }
    
    /**
     * Creates the single instance on the first call, and every later call returns that same
     * instance.
     */
    public static ParameterRequestProcessor getParameterRequestProcessor() {
        if (instance == null) {
            instance = new ParameterRequestProcessor();
        }
        return instance;
    }
    
    public String process(InputStream is) throws ParameterException {
        ParameterQueryCondition cond = ParameterQueryCondition.fromXML(is);
        // Splits the condition on commas into the data set codes passed to the factory.
        List codes = StringUtil.splitString(cond.getCondition(), ",");
        ParameterDataSetFactory dsFactory = ParameterDataSetFactory.getParameterDataSetFactory();
        ParameterDataSet pds = dsFactory.getParamDataSet(cond.getParamType(), codes);
        
        Iterator res = null;
        if ("defaultValue".equals(cond.getQueryBy())) {
            List list = new ArrayList();
            // A code that is not found gives an empty result instead of an error.
            Parameter param = pds.getParameter(cond.getDefaultValue());
            if (param != null)
                list.add(param);
            res = list.iterator();
        } else {
            if (!"".equals(cond.getFilterValue())) {
            	List list = new ArrayList();
            	Iterator allParams = pds.getParameters();
            	// An unknown filter type gets the match-all default. For example, a "shrink"
            	// filter with value "01" keeps code "0101" and drops "0201".
            	ParameterFilter filter = ParameterFilterFactory.getParameterFilter(cond.getFilterType());
            	Parameter param = null;
            	while(allParams.hasNext()) {
            		param = (Parameter) allParams.next();
            		if (filter.match(param, cond.getFilterValue())) {
            			list.add(param);
            		}
            	}
            	
            	res = list.iterator();
            } else {
                // An empty filter value returns the data set's own iterator, unfiltered.
                res = pds.getParameters();
            }
        }
        return new ParameterQueryResult(res).toXML();
    }
}
