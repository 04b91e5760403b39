/*
 * Creates RBACSecurityPermission objects from URI strings, choosing the factory by an optional
 * "${name}" prefix. A factory is made on first use of each name, from the class named in the RBAC
 * config or as SubstrURIRBACSecurityPermissionFactory when that name has no config. It is then
 * kept in a static map for the life of the class.
 */
package com.pelletia.rbac.jaas;

import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.RBACSecurityPermission;
import com.pelletia.rbac.RBACSecurityPermissionFactory;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.rbac.config.RBACSecurityPermissionFactoryConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建 Permission 的门面类
 */
public class RBACSecurityPermissionFactoryFacade{
	
	/**
	 * Read and written only inside the synchronized getRBACSecurityPermissionFactory.
	 */
	private static final Map permissionFactorys = new HashMap();
	
	private RBACSecurityPermissionFactoryFacade(){
	
	}
	
	public static RBACSecurityPermission createPermission(String uri) throws RBACException{
		String permissionFactoryName = null;
		// "${web}/a/b" selects factory "web" and passes "/a/b". Without a closing brace the whole
		// string goes to the default factory, and "${}" gives the name "" rather than "default".
		if(uri.startsWith("${")){
			int closeIndex = uri.indexOf("}", 2);
			if(closeIndex > 0){
				permissionFactoryName = uri.substring(2, closeIndex);
				uri = uri.substring(closeIndex + 1);
			}
		}
		
		RBACSecurityPermissionFactory permissionFactory = getRBACSecurityPermissionFactory(permissionFactoryName);

		return permissionFactory.createPermission(uri);
	}
	
	public static synchronized RBACSecurityPermissionFactory getRBACSecurityPermissionFactory(String permissionFactoryName) throws RBACException{
		if(permissionFactoryName == null)
			permissionFactoryName = "default";
		
		RBACSecurityPermissionFactory permissionFactory = (RBACSecurityPermissionFactory)permissionFactorys.get(permissionFactoryName);
		if(permissionFactory == null){
			Map RBACSecurityPermissionFactoryConfigs = RBACConfig.getRBACConfig().getAuth().getRBACSecurityPermissionFactoryConfigs();
			RBACSecurityPermissionFactoryConfig config = ((RBACSecurityPermissionFactoryConfig)RBACSecurityPermissionFactoryConfigs.get(permissionFactoryName));
			if(config != null){
				permissionFactory = (RBACSecurityPermissionFactory)instance(config.getFactory());
				// init runs before caching, so a factory whose init throws is not stored and the
				// next call tries again.
				permissionFactory.init(config);
			}else{
				// The fallback is cached under the requested name, so config added later for that
				// name is not read.
				permissionFactory = new SubstrURIRBACSecurityPermissionFactory();
			}
			permissionFactorys.put(permissionFactoryName, permissionFactory);
		}
		
		return permissionFactory;
	}
	
	private static Object instance(String className) throws RBACException {
		try {
			// Needs a public no-argument constructor. A class that is not an
			// RBACSecurityPermissionFactory fails at the caller's cast with ClassCastException.
			Class clazz = Class.forName(className);
			return clazz.newInstance();
		} catch (ClassNotFoundException cnfe) {
			throw new RBACException(cnfe);
		} catch (IllegalAccessException iae) {
			throw new RBACException(iae);
		} catch (InstantiationException ie) {
			throw new RBACException(ie);
		}
	}
}
