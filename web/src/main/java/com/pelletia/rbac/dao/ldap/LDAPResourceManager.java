/*
 * LDAP resource store that never contacts the directory: the child and parent id lookups give an
 * empty string, the listings and get give null, and the three mutators do nothing.
 */
package com.pelletia.rbac.dao.ldap;

import com.pelletia.rbac.Resource;
import com.pelletia.rbac.dao.ResourceManagerBase;

import java.util.Iterator;

public class LDAPResourceManager extends ResourceManagerBase {

	/**
	 * Gives an empty string whatever parent and name are passed.
	 */
	public String getChildId(String parentId, String name) {
		return "";
	}

	public String getParentId(String childResourceId) {
		return "";
	}

	public Iterator getChildrenIds(String parentGroupId) {
		return null;
	}

	public Iterator getResourceIds(String groupId) {
		return null;
	}

	public Resource get(String resourceId) {
		return null;
	}

	public void add(Resource resource) {
		
	}

	public void remove(String resourceId) {
		
	}

	public void update(Resource resource) {
		
	}

}
