/*
 * Lists the resources reachable through a ResourceAccessEntryController built for one group,
 * flattening the tree into indented parameter names. getParameters walks the top resources depth
 * first, records each with its depth in a ResourceWithLevel, then maps each to a parameter whose
 * name is indented for that depth. The controller is created on first use and reused by the whole
 * walk.
 */
package com.pelletia.rbac.param;

import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.ParameterException;
import com.pelletia.commons.param.base.DefaultParameter;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.ResourceAccessEntryController;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BaseResource;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;
import com.pelletia.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * parameter data set for resources.
 */
public class ResourceParameterDataSet implements ParameterDataSet
{
    private String groupId = null;

    private ResourceAccessEntryController resourceAccessEntryController = null;

    public ResourceParameterDataSet(String groupId)
    {
	// The group id is trimmed here and later passed to BaseGroup.getGroup when the controller is
	// built.
	this.groupId = StringUtil.trim(groupId);
    }
    /**
     * transform resource with level to parameter.
     */
    private Parameter convertToParameter(ResourceWithLevel resourceWithLevel)
    {
	Resource resource = resourceWithLevel.getResource();
	DefaultParameter parameter = new DefaultParameter();
	parameter.setId(resource.getId());
	StringBuffer parameterName = new StringBuffer();
	// The name gets one ideographic space per level and, below the top, a "|_" marker; at level 2
	// a resource named X becomes two spaces, then "|_", then X.
	for(int i=0;i<resourceWithLevel.getLevel();i++)
	{
	    parameterName.append("　");// ideographic space per level
	}
	if(resourceWithLevel.getLevel()>0)parameterName.append("|_");
	parameterName.append(resource.getName());
	parameter.setName(parameterName.toString());
	parameter.setValid(resource.isValid());
	return parameter;
    }
    /**
     * return parameter with specified id.
     */
    public Parameter getParameter(String id) throws ParameterException
    {
	try
	{
	    // A single lookup has no tree position, so the resource is always shown at level 0 with
	    // its plain name.
	    return convertToParameter(new ResourceWithLevel(BaseResource.getResource(id),0));
	}
	catch(RBACException ex)
	{
	    throw new ParameterException(ex);
	}
    }
    /**
     * return all paremeters.
     */
    public Iterator getParameters() throws ParameterException
    {
	try
	{
	    List resultList = new ArrayList();
	    // The whole tree is collected into the list before the iterator is returned, in pre-order:
	    // each resource comes directly before its sub-resources.
	    getResourceWithLevelIterator(getResourceAccessEntryController().getTopResources(),resultList,0);
	    return new LazyLoadIterator(resultList.iterator(),new ObjectFetch(){
		public Object fetch(Object object)
		{
		    return convertToParameter((ResourceWithLevel)object);
		}
	    });
	}
	catch(RBACException ex)
	{
	    throw new ParameterException(ex);
	}
    }
    /**
     * get resource access entry controller instance.
     */
    public ResourceAccessEntryController getResourceAccessEntryController()
	throws RBACException
    {
	// Built once per data set for the trimmed group id and reused by every later call, including
	// each recursive step.
	if(resourceAccessEntryController==null)
	{
	    resourceAccessEntryController = new ResourceAccessEntryController(BaseGroup.getGroup(groupId));
	}
	return resourceAccessEntryController;
    }
    /**
     * return iterator of resource with level parameters
     */
    private void getResourceWithLevelIterator(Iterator resources, List resourcesWithLevel, int level)
	throws RBACException{
	while(resources.hasNext())
	{
	    Resource resource = (Resource)resources.next();
	    // A ScopeResource is skipped together with its whole subtree, because the recursion below
	    // is never reached for it.
	    if(resource instanceof com.pelletia.rbac.sac.ScopeResource)continue;
	    resourcesWithLevel.add(new ResourceWithLevel(resource,level));
	    Iterator childrenResources = getResourceAccessEntryController().getSubResource(resource);
	    getResourceWithLevelIterator(childrenResources,resourcesWithLevel,level+1);
	}
    }

}
