/*
 * Turns a condition list into a ParamParameterDataSet: the first condition is the parameter class
 * name and the optional second is a parent code. With only one condition the parent is null, so
 * the data set lists the class's root parameters. A null or empty list is rejected with
 * DataAccessException.
 */
package com.pelletia.parammain.tag;

import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.base.BaseParameterManager;
import com.pelletia.exception.DataAccessException;

import java.util.List;

public class ParamMainParameterManager extends
        BaseParameterManager {

    public ParamMainParameterManager() {

    }
    public ParameterDataSet getParameterDataSet(List conditions) throws DataAccessException {
    	if(conditions==null || conditions.size()==0){
    		throw new DataAccessException("Please set first condition value!");
    	}else{
        	ParameterDataSet returnValue = null;
        	if(conditions.size() ==1){
        		returnValue = new ParamParameterDataSet((String)conditions.get(0),null);
        	}else{
        		returnValue = new ParamParameterDataSet((String)conditions.get(0),((String)conditions.get(1)));
        	}
    		return returnValue;
    	}

    }
}
