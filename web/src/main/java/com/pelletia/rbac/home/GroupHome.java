/*
 * Entry point for groups: create one by id, fetch the root, fetch one by id, or iterate over all
 * of them, with each call able to fail with RBACException.
 */
package com.pelletia.rbac.home;

import com.pelletia.rbac.Group;
import com.pelletia.rbac.RBACException;

import java.util.Iterator;

public interface GroupHome {
	
	Group createGroup(String groupId) throws RBACException;
    
	//获取根组.
	Group getRootGroup() throws RBACException; 
    
	Group getGroup(String groupId)throws RBACException;
	
	Iterator getAllGroups()throws RBACException;
}
