/*
 * Serves groups as parameter entries, either every group or the children of one parent group fixed
 * at construction. Each group is copied into a DefaultParameter holding its code, id, name and
 * validity.
 */
package com.pelletia.rbac.param;

import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.ParameterException;
import com.pelletia.commons.param.base.DefaultParameter;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.RBACException;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.Iterator;

/**
 * parameter data set for groups  with certain parent.
 */
public class GroupParameterDataSet implements ParameterDataSet
{
    /**
     * Null means the data set covers all groups rather than one parent's children.
     */
    private String parentGroupId = null;
    public GroupParameterDataSet(String parentGroupId)
    {
	this.parentGroupId = parentGroupId;
    }

    /**
     * transform group to parameter.
     */
    private Parameter convertToParameter(Group group)
    {
	if(group == null) return null;

	DefaultParameter parameter = new DefaultParameter();

	parameter.setCode(group.getCode());
	parameter.setId(group.getId());
	parameter.setName(group.getName());
	parameter.setValid(group.isValid());

	return parameter;
    }
    /**
     * return parameter with specified id.
     */
    public Parameter getParameter(String id) throws ParameterException
    {
	try
	{
	    // A null or empty id yields null without any group lookup.
	    if(id == null || id.equals("")) return null;
	    return convertToParameter(com.pelletia.rbac.base.BaseGroup.getGroup(id));
	}
	catch(RBACException ex)
	{
	    throw new ParameterException(ex);
	}
    }
    /**
     * return all parameters.
     */
    public Iterator getParameters() throws ParameterException
    {
	try
	{
	    Iterator results = null;
	    if(parentGroupId == null)results =com.pelletia.rbac.base.BaseGroup.getAllGroups();
	    else
		results = com.pelletia.rbac.base.BaseGroup.getGroup(parentGroupId).getChildren();
	    // Each group from the source iterator passes through fetch, which maps it with
	    // convertToParameter.
	    return new LazyLoadIterator(results,new ObjectFetch(){
		public Object fetch(Object object)
		{
		    return convertToParameter((Group)object);
		}
	    });
	}
	catch(RBACException ex)
	{
	    throw new ParameterException(ex);
	}
    }
}
