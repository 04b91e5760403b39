/*
 * Serves permissions as parameter entries, either all permissions or those of one resource chosen
 * at construction. Each permission becomes a DefaultParameter with its id, name and validity, and
 * with its resource id as the filter value.
 */
package com.pelletia.rbac.param;

import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.ParameterException;
import com.pelletia.commons.param.base.DefaultParameter;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.base.BasePermission;
import com.pelletia.rbac.base.BaseResource;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.Iterator;

/**
 * paremeter data set for permissions.
 */
public class PermissionParameterDataSet implements ParameterDataSet
{
    /**
     * Null selects every permission; otherwise only the permissions of this resource are listed.
     */
    private String resourceId = null;
    public PermissionParameterDataSet(String resourceId)
    {
	this.resourceId = resourceId;
    }
    /**
     * transform permission to parameter.
     */
    private Parameter convertToParameter(Permission permission )
    {
	if(permission == null) return null;
	DefaultParameter parameter = new DefaultParameter();
	parameter.setId(permission.getId());
	parameter.setName(permission.getName());
	// No code is set here, unlike the group and user data sets; the owning resource id goes into
	// the filter value instead.
	parameter.setFilterValue(permission.getResourceId());
	parameter.setValid(permission.isValid());
	return parameter;
    }
    /**
     * return parameter value with specified id.
     */
    public Parameter getParameter(String id) throws ParameterException
    {
	try
	{
	    // This catches Throwable, so any error, runtime ones included, is wrapped in
	    // ParameterException; no null or empty id check comes first.
	    return convertToParameter(BasePermission.getPermission(id));
	}
	catch(Throwable ex)
	{
	    throw new ParameterException(ex);
	}
    }
    /**
     * return all parameters of permissions.
     */
    public Iterator getParameters()  throws ParameterException
    {
	try{
	    Iterator results = null;
	    if(resourceId == null)
		results = BasePermission.getPermissions();
	    else
		results = BaseResource.getResource(resourceId).getPermissions();
	    // Permissions are mapped one by one through fetch with convertToParameter.
	    return new LazyLoadIterator(results, new ObjectFetch(){
		public Object fetch(Object object)
		{
		    return convertToParameter((Permission)object);
		}});
	}
	catch(RBACException ex)
	{
	    throw new ParameterException(ex);
	}
    }
}
