package com.pelletia.rbac.param;

import com.pelletia.commons.param.ParameterDataSet;

import java.util.List;

/**
 * resource parameter manager implementation.
 */
public class ResourceParameterManager extends com.pelletia.commons.param.base.BaseParameterManager
{
    /**
     * get resource parameter data sets for specified group.
     */
    public ParameterDataSet getParameterDataSet(List condition)
	throws com.pelletia.exception.DataAccessException
    {
	String groupId = null;
	// Only the first element is read, as the group id, and it is trimmed in the data set.
	if(condition != null && condition.size() > 0)groupId = (String)condition.get(0);
	return new ResourceParameterDataSet(groupId);
    }
}
