/*
 * Builds a one-entry parameter data set for displaying a single parameter: the first condition
 * names a parameter class and the second is a parameter code. A found parameter contributes its
 * code as id and code, plus its name, its validity and its parent's code as filter value. An
 * unknown code is echoed back as id, code and name, so the display still shows the raw value.
 */
package com.pelletia.parammain.tag;

import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.base.BaseParameterManager;
import com.pelletia.commons.param.base.DefaultParameter;
import com.pelletia.commons.param.base.DefaultParameterDataSet;
import com.pelletia.exception.DataAccessException;
import com.pelletia.parammain.Param;
import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.ParamException;
import com.pelletia.parammain.base.BaseParamClass;

import java.util.List;

/**
 * 参数显示参数管理类
 *
 */
public class ParamMainDisplayParameterManager extends
        BaseParameterManager {

    public ParameterDataSet getParameterDataSet(List conditions) throws DataAccessException {
        // A null list yields an empty data set, whereas an empty list is an error.
        if (conditions == null) {
            return new DefaultParameterDataSet();
        }
        try {
			if(conditions.size()==0){
				throw new DataAccessException("Please set first condition value!");
			}
			DefaultParameterDataSet returnValue = new DefaultParameterDataSet();
			ParamClass paramClass = BaseParamClass.getParamClassByName((String)conditions.get(0));
			Param param = null;
			if(conditions.size()==1){
				throw new IllegalStateException("Pleaset set parameter code parameter!");
			}else{
				param = paramClass.getParamByCode((String)conditions.get(1));
			}
			if(param!=null){
				DefaultParameter parameter = new DefaultParameter();
				parameter.setId(param.getCode());
				parameter.setValid(param.isValid());
				parameter.setCode(param.getCode());
				parameter.setName(param.getName());
				// The parent's code becomes the filter value, so the parameter must have a parent.
				parameter.setFilterValue(param.getParent().getCode());
				returnValue.addParameter(parameter);
			}else{
				DefaultParameter parameter = new DefaultParameter();
				parameter.setId((String)conditions.get(1));
				parameter.setCode((String)conditions.get(1));
				parameter.setName((String)conditions.get(1));
				returnValue.addParameter(parameter);
			}
			return returnValue;
		} catch (ParamException e) {
			throw new DataAccessException(e);
		}        
    }
}
