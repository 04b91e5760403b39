/*
 * Resource subsystem contract: create a resource without an id, fetch one by id, or iterate over
 * all of them.
 */
package com.pelletia.rbac.home;

import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Resource;

import java.util.Iterator;

/**
 * 资源管理子系统
 */
public interface ResourceHome {
	Resource createResource()throws RBACException;
	Resource getResource(String resourceId)throws RBACException;
	Iterator getResources()throws RBACException;	
}
