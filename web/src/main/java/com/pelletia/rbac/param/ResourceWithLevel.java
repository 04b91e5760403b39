/*
 * Pairs a resource with its depth in the resource tree, where top resources are level 0.
 */
package com.pelletia.rbac.param;

import com.pelletia.rbac.Resource;

class ResourceWithLevel
{
    int level = 0;
    Resource resource = null;

    public ResourceWithLevel(Resource resource,int level)
    {
	this.resource = resource;
	this.level = level;
    }
    public int getLevel()
    {
	return level;
    }
    public Resource getResource()
    {
	return resource;
    }
}
