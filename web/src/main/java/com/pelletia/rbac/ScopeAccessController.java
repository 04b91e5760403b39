package com.pelletia.rbac;

import java.security.AccessControlException;

/**
 * 权限的作用域接口。
 */

public interface ScopeAccessController {
	/**
	 * @param request
	 *            RBACRequestContext
	 * @throws RBACException
	 * @throws AccessControlException
	 */
	void checkPermission(RBACRequestContext request) throws RBACException,
			AccessControlException;
}
