/*
 * Serves users as parameter entries, either all users or the members of one group fixed at
 * construction. Each user becomes a DefaultParameter whose code is the login name, with id, name
 * and validity copied across.
 */
package com.pelletia.rbac.param;

import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.ParameterException;
import com.pelletia.commons.param.base.DefaultParameter;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.User;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.Iterator;

/**
 * parameter data set for users in certain group or all users.
 */

public class UserParameterDataSet implements ParameterDataSet
{
    /**
     * Null lists every user; otherwise only the users of this group are listed.
     */
    private String groupId = null;
    public UserParameterDataSet(String groupId)
    {
	this.groupId = groupId;
    }

    /**
     * transform user to parameter.
     */
    private Parameter convertToParameter(User user)
    {
	if(user == null) return null;

	DefaultParameter parameter = new DefaultParameter();

	parameter.setCode(user.getLoginName());
	parameter.setId(user.getId());
	parameter.setName(user.getName());
	parameter.setValid(user.isValid());

	return parameter;
    }
    /**
     * return parameter of a user with specified id.
     */
    public Parameter getParameter(String id) throws ParameterException
    {
	try
	{
	    // No null or empty id check precedes the lookup, unlike the group data set; a null user
	    // yields a null parameter.
	    return convertToParameter((com.pelletia.rbac.base.BaseUser.getUser(id)));
	}
	catch(RBACException ex)
	{
	    throw new ParameterException(ex);
	}
    }
    /**
     * return iterator of parameters in the data set.
     */
    public Iterator getParameters() throws ParameterException
    {
	try
	{
	    Iterator results = null;
	    if(groupId == null)results =com.pelletia.rbac.base.BaseUser.getUsers();
	    else
		results = com.pelletia.rbac.base.BaseGroup.getGroup(groupId).getUsers();
	    // Users are mapped one by one through fetch with convertToParameter.
	    return new LazyLoadIterator(results,new ObjectFetch(){
		public Object fetch(Object object)
		{
		    return convertToParameter((User)object);
		}
	    });
	}
	catch(RBACException ex)
	{
	    throw new ParameterException(ex);
	}
    }
}
