/*
 * LDAP user store with no directory access: both getUserIds overloads and all three get overloads
 * return null, and add, both remove overloads and update do nothing.
 */
package com.pelletia.rbac.dao.ldap;

import com.pelletia.rbac.Principal;
import com.pelletia.rbac.User;
import com.pelletia.rbac.dao.UserManagerBase;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

public class LDAPUserManager extends UserManagerBase {

	/**
	 * The paged variant returns null rather than an empty PageResult, whatever condition is given.
	 */
	public PageResult getUserIds(String groupId, PageCondition pageCondition) {
		return null;
	}

	public Iterator getUserIds(String groupId) {
		return null;
	}

	public User get(String userId) {
		return null;
	}
	
	public User get(Principal principal) {
		return null;
	}

	public User get(String groupId, String loginName) {
		return null;
	}

	public void add(User user) {
		
	}

	public void remove(Principal principal) {
		
	}

	public void remove(String userId) {
		
	}

	public void update(User user) {
		
	}
}
