package com.pelletia.rbac.param;

import com.pelletia.commons.param.ParameterDataSet;

import java.util.List;

/**
 * user parameter manager implementation.
 */

public class UserParameterManager extends com.pelletia.commons.param.base.BaseParameterManager
{
    /**
     * get user parameter data sets for specified group.
     */
    public ParameterDataSet getParameterDataSet(List condition)
	throws com.pelletia.exception.DataAccessException
    {
	String groupId = null;
	// Only the first element is read, as the group id. A null or empty list lists all users.
	if(condition != null && condition.size() >0)groupId =(String) condition.get(0);
	return new UserParameterDataSet(groupId);
    }
}
