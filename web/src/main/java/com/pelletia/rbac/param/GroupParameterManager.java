package com.pelletia.rbac.param;

import com.pelletia.commons.param.ParameterDataSet;

import java.util.List;

/**
 * group parameter manager implementation.
 */
public class GroupParameterManager extends com.pelletia.commons.param.base.BaseParameterManager
{
    /**
     * get group parameter data set for specified parent.
     */
    public ParameterDataSet getParameterDataSet(List condition)
	throws com.pelletia.exception.DataAccessException
    {

	String groupId = null;
	// Only the first element is read, as the parent group id. A null or empty list lists all
	// groups.
	if(condition != null && condition.size() >0)groupId =(String) condition.get(0);
	return new GroupParameterDataSet(groupId);
    }
}
