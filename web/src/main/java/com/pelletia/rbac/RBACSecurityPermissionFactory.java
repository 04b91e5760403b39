/*
 * Declares a factory that is set up once through init with its config and then asked for
 * RBACSecurityPermission instances by name.
 */
package com.pelletia.rbac;

import com.pelletia.rbac.config.RBACSecurityPermissionFactoryConfig;

public interface RBACSecurityPermissionFactory {
	public void init(RBACSecurityPermissionFactoryConfig config);
	/**
	 * 需要安全框架提供参数才能完成，所以不能在此设置.policy权限对象的参数变量，这只能以后由外部容器中的安全框架提供
	 * @param name
	 * @throws RBACException
	 */
	public RBACSecurityPermission createPermission(String name) throws RBACException;
}
