package com.pelletia.rbac.param;

import com.pelletia.commons.param.ParameterDataSet;

import java.util.List;

/**
 * permission parameter manager implementation.
 */
public class PermissionParameterManager extends com.pelletia.commons.param.base.BaseParameterManager
{
    /**
     * get permission parameter data set for specified resource.
     */
    public ParameterDataSet getParameterDataSet(List condition)
	throws com.pelletia.exception.DataAccessException
    {
	String resourceId = null;
	// Only the first element is read, as the resource id. A null or empty list lists all
	// permissions.
	if(condition != null && condition.size() >0)resourceId =(String) condition.get(0);
	return new PermissionParameterDataSet(resourceId);
    }

}
