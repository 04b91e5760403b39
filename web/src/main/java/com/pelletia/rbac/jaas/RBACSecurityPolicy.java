/*
 * Installs itself as the JVM-wide java.security.Policy and keeps the previous policy for
 * code-source lookups and for any permission that is not an RBACSecurityPermission. For RBAC
 * checks, each principal's grants become a collection of URI permissions. These collections are
 * cached per role or per user by principal name and are assembled from per-permission collections
 * held in a shared static map. implies searches the domain's principals, then falls back to
 * testing the URI against the union of all known permissions, and remembers the names that union
 * does not cover. A change event either evicts one user's entries or calls refresh, which clears
 * every cache and rebuilds the union.
 */
package com.pelletia.rbac.jaas;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.rbac.AnonymousPrincipal;
import com.pelletia.rbac.AnonymousUser;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.RBACSecurityPermission;
import com.pelletia.rbac.base.BasePermission;
import com.pelletia.rbac.base.BaseRole;
import com.pelletia.rbac.base.BaseUser;
import com.pelletia.rbac.base.RolePrincipal;
import com.pelletia.rbac.base.UserPrincipal;
import com.pelletia.rbac.config.AuthConfig;
import com.pelletia.rbac.config.CacheConfig;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.rbac.sac.ScopePermission;
import com.pelletia.rbac.util.PermissionChangeNotifier;
import com.pelletia.rbac.util.PermissionsChangeEvent;
import com.pelletia.rbac.util.PermissionsChangeListener;
import com.pelletia.rbac.util.RBACLog;
import com.pelletia.util.StringUtil;

import java.security.AccessController;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Policy;
import java.security.Principal;
import java.security.PrivilegedAction;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RBACSecurityPolicy extends Policy
		implements PermissionsChangeListener {
	/**
	 * Names of requested URIs that no known permission covers, stored as both key and value.
	 * implies fills it and checks it before any principal lookup. refresh empties it because its
	 * entries were judged against the previous union.
	 */
	private static Map outSettingPermissionsMap = Collections
	.synchronizedMap(new HashMap());
	/**
	 * Union of the collections for every permission from BasePermission.getPermissions(), used to
	 * tell uncovered URIs from denied ones. It stays null until a refresh succeeds, and implies
	 * calls refresh while it is null.
	 */
	private static RBACPermissionCollection totalPermissions = null;
	private static ObjectCache userPermissions = null;
	private static ObjectCache rolePermissions = null;
	/**
	 * Collections for single permissions, keyed by permission id plus scope, so role and user
	 * collections reuse the same parsed URI permissions until refresh clears the map.
	 */
	private static Map permissionPermissionCollectionMap = Collections
	.synchronizedMap(new HashMap());
	/**
	 * Policy installed before this one, captured in the constructor; getPermissions(CodeSource)
	 * and non-RBAC checks go to it.
	 */
	private static Policy oldPolicy = null;
	public static int impliesByFastMethodCount = 0;
	public static int impliesBySlowMethodCount = 0;

	/**
	 * Registers for change events, then swaps the global policy inside doPrivileged so the
	 * setPolicy permission check rests on this class's own protection domain rather than its
	 * callers'. It then loads the caches through refresh. Any exception is printed and swallowed,
	 * so construction does not fail.
	 */
	public RBACSecurityPolicy() {
		super();
		try {
			PermissionChangeNotifier.addPermissionsChangeListener(this);

			final Policy oThis = this;

			AccessController.doPrivileged(new PrivilegedAction() {
						public Object run() {
							try {
								// The current policy must be read before setPolicy replaces it; in
								// the other order oldPolicy would be this object and each
								// delegation would call back into itself.
								oldPolicy = Policy.getPolicy();
								Policy.setPolicy(oThis);
								return null;
							} catch (Exception e) {
								throw new SecurityException(e.getMessage());
							}
						}
					});
			refresh();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Returns the cached collection for one permission, building it on a miss. The
	 * URI-with-resource-prefix string is split on semicolons, and each non-blank piece becomes a
	 * factory-made security permission, so "a.jsp;b.do?x=1" yields two entries. The result is
	 * cached even when empty and is kept until refresh.
	 */
	public static RBACPermissionCollection getPermissionCollection(
			Permission permission) throws RBACException {
		// A scoped permission has its permission's id, so its scope is part of the key.
		String key = permission instanceof ScopePermission ? permission.getId() + "$SCOPE$"
				+ ((ScopePermission) permission).getScope().getId() : permission.getId();
		RBACPermissionCollection permissionCollection = (RBACPermissionCollection) permissionPermissionCollectionMap
				.get(key);

		if (permissionCollection == null) {
			String URLCollectionStr = null;
			try {
				URLCollectionStr = permission.getURIWithResourcePrefix();
			} catch (RBACException ex) {
				ex.printStackTrace();
				// An unreadable URI counts as empty, so no entry is added. The empty collection is
				// still cached, so the lookup is not retried until refresh.
				URLCollectionStr = "";
			}

			String scopeValue = null;

			if (permission instanceof ScopePermission) {
				scopeValue = ((ScopePermission) permission).getScope().getId();
			}

			permissionCollection = new RBACPermissionCollection();
			ArrayList URLs = StringUtil.splitString(URLCollectionStr, ";");

			if (URLs != null) {

				for (int i = 0; i < URLs.size(); i++) {
					String URL = (String) URLs.get(i);

					if ((URL != null) && !URL.trim().equals("")) {
						RBACSecurityPermission securityPermission = RBACSecurityPermissionFactoryFacade
								.createPermission(URL);
						// Replaces any scope the factory derived from the URL with the
						// ScopePermission's scope id, or with null otherwise; with null,
						// URIRBACSecurityPermission.implies skips its scope test.
						securityPermission.setScope(scopeValue);

						// 设置有效标志
						securityPermission.setValid(permission.isValid());

						//把rbac permission装载到securityPermission当中
						securityPermission.setRbacPermission(permission);

						permissionCollection.add(securityPermission);
					}
				}
			}

			permissionPermissionCollectionMap.put(key, permissionCollection);
		}

		return permissionCollection;
	}

	public static RBACPermissionCollection getPermissionCollection(
			Iterator permissions) throws RBACException {
		RBACPermissionCollection permissionCollection = new RBACPermissionCollection();

		while (permissions.hasNext()) {
			Permission permission = (Permission) permissions.next();
			RBACPermissionCollection permissionCollectionTemp = getPermissionCollection(permission);

			Enumeration enumeration = permissionCollectionTemp.elements();

			while (enumeration.hasMoreElements()) {
				permissionCollection
						.add((RBACSecurityPermission) enumeration.nextElement());
			}
		}

		return permissionCollection;
	}

	public PermissionCollection getPermissions(CodeSource codesource) {
		return oldPolicy.getPermissions(codesource);
	}

	/**
	 * Principals outside the RBAC Principal type get a fresh, uncached empty collection. Role
	 * principals use the role cache and the role's permissions for its authenticate type. Every
	 * other RBAC principal uses the user cache. A miss is built once and stored, even when empty.
	 */
	public static RBACPermissionCollection getPermissions(Principal principal)
			throws RBACException {

		if (!(principal instanceof com.pelletia.rbac.Principal)) {
			return new RBACPermissionCollection();
		}

		String principalName = principal.getName();
		Iterator permissionsIterator = null;
		RBACPermissionCollection permissionCollection = null;

		if (principal instanceof RolePrincipal) {
			RolePrincipal rolePrincipal = (RolePrincipal) principal;
			permissionCollection = (RBACPermissionCollection) getRolePermissionCache()
					.get(principalName);

			if (permissionCollection == null) {
				permissionsIterator = BaseRole
						.getRole(rolePrincipal.getRoleId()).getPermissions(
								rolePrincipal.getAuthenticateType());
				if (permissionsIterator != null)
					permissionCollection = getPermissionCollection(permissionsIterator);
				else
					permissionCollection = new RBACPermissionCollection();

				getRolePermissionCache().add(principalName,
						permissionCollection);
			}
		} else {
			permissionCollection = (RBACPermissionCollection) getUserPermissionCache()
					.get(principalName);

			if (permissionCollection == null) {
				if (principal instanceof AnonymousPrincipal) {
					permissionsIterator = AnonymousUser.getAnonymouseUser()
							.getPermissions();
				} 
				else if (principal instanceof UserPrincipal && RBACConfig.getRBACConfig().getAuth().isGrantPermissionToUser()) {
					UserPrincipal userPrincipal = (UserPrincipal) principal;
					
					// Authenticate type "0" is passed to the lookup; any other type uses the form
					// without a type.
					if("0".equals(userPrincipal.getAuthenticateType()))
					    permissionsIterator = BaseUser.getUser(userPrincipal.getUserId()).getPermissionsExplicitGranted(userPrincipal.getAuthenticateType());
					else
						permissionsIterator = BaseUser.getUser(userPrincipal.getUserId()).getPermissionsExplicitGranted();
					
				}

				if (permissionsIterator != null) {
					permissionCollection = getPermissionCollection(permissionsIterator);
				} else {
					permissionCollection = new RBACPermissionCollection();
				}

				getUserPermissionCache().add(principalName,
						permissionCollection);
			}
		}

		return permissionCollection;
	}

	private static ObjectCache getRolePermissionCache() throws RBACException {
		if (rolePermissions == null) {
			try {
				rolePermissions = CacheManager.getCacheManager()
						.createObjectCache(RBACConfig.getRBACConfig().getRole().getCache());
			} catch (CacheException ex) {
				throw new RBACException(ex);
			}
		}

		return rolePermissions;
	}

	private static ObjectCache getUserPermissionCache() throws RBACException {
		if (userPermissions == null) {
			try {
				RBACConfig rbacConfig = RBACConfig.getRBACConfig();
				AuthConfig auth = rbacConfig.getAuth();
				CacheConfig cache = auth.getUserPermissionsCache();
				userPermissions = CacheManager.getCacheManager()
						.createObjectCache(cache);
			} catch (CacheException ex) {
				throw new RBACException(ex);
			}
		}

		return userPermissions;
	}

	/**
	 * A URI already recorded as uncovered is decided only by config and roles. Otherwise each
	 * principal's collection is tried with implies, and only if none grants, with implies2. A
	 * principal whose lookup throws is skipped; any other exception ends both passes. Last, an
	 * uncovered URI is recorded and treated like the shortcut case, while a covered but ungranted
	 * URI is denied. With no principals, only the config setting for uncovered URIs can grant.
	 */
	public boolean implies(ProtectionDomain domain,
			java.security.Permission permission) {

		if (!(permission instanceof RBACSecurityPermission)) {
			return oldPolicy.implies(domain, permission);
		}

		RBACSecurityPermission rbacJavaSecurityPermission = (RBACSecurityPermission) permission;

		if (totalPermissions == null)
			refresh();

		//判断当前的权限请求是否由用户自身持有
        Principal[] principals = domain.getPrincipals();
		
        /**补丁 用来进行针对访问控制所受约束的判断
         */
        if (outSettingPermissionsMap.get(rbacJavaSecurityPermission.getName()) != null) {
        	// For a name recorded as uncovered: allowed when the config permits anonymous access
        	// to such URIs, else only when some principal is a RolePrincipal.
        	if(RBACConfig.getRBACConfig().getAuth().isOutControlURIAnonymouseAccess())
        		return true;	
        	for (int i = 0; i < principals.length; i++) {
        		if (principals[i] instanceof RolePrincipal)
        			return true;	
        	}
        	return false;
        }

		try {
			for (int i = 0; i < principals.length; i++) {//这个地方其实是逐一判断的，然后返回最后的布尔结果
				RBACPermissionCollection permissionCollection;
				try {
					permissionCollection = getPermissions(principals[i]);
				} catch (Exception ex) {
					ex.printStackTrace();
					continue;
				}
				if (permissionCollection.implies(permission)) {
					impliesByFastMethodCount ++;
					System.out.println(new StringBuffer().append("Permission implies by fast way:").append(impliesByFastMethodCount).append(" implies by slow way:").append(impliesBySlowMethodCount).toString());
					return true;
				}
			}
			
			// Runs only after no principal matched with implies, applying implies2 to the same
			// cached collections.
			for (int i = 0; i < principals.length; i++) {//这个地方其实是逐一判断的，然后返回最后的布尔结果
				RBACPermissionCollection permissionCollection;
				try {
					permissionCollection = getPermissions(principals[i]);
				} catch (Exception ex) {
					ex.printStackTrace();
					continue;
				}
				if (permissionCollection.implies2(permission)) {
					impliesBySlowMethodCount ++;
					System.out.println(new StringBuffer().append("Permission implies by fast way:").append(impliesByFastMethodCount).append(" implies by slow way:").append(impliesBySlowMethodCount).toString());
					return true;
				}
			}
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    		
		/** 1,如果资源不在权限内的判断范围之内则返回 true 
		 *  2,如果资源在权限内的判断范围之内，但是资源没有权限授予用户，则返回 false
		 *  
		 *  对于盲区的访问控制,我们的系统试图允许匿名访问或者已经授予角色的用户访问
		 *  */
				
		if ((totalPermissions != null)
				&& !totalPermissions.implies(rbacJavaSecurityPermission)) {
			// Recording the name lets later requests for it take the shortcut above without
			// searching principals, until refresh clears the map.
			outSettingPermissionsMap.put(rbacJavaSecurityPermission.getName(),
					rbacJavaSecurityPermission.getName());

			if(RBACConfig.getRBACConfig().getAuth().isOutControlURIAnonymouseAccess())
	    		return true;	
			//	如果资源不在权限中,当然有可能是当前没有登录,所以无法获得principal
			for (int i = 0; i < principals.length; i++) {
				if (principals[i] instanceof RolePrincipal) {
					return true;	
				}							
			}					
			return false;
		}
		
		return false;


	}

		/**
		 * A user-specific change evicts that user's entries under the principal names built for
		 * authenticate types "0" and "2", the names the user cache is keyed by. A change without a
		 * user clears everything through refresh.
		 */
		public void permissionsChanged(PermissionsChangeEvent e) {

			if (e.getUser() != null) {
				try {
					getUserPermissionCache().remove(new UserPrincipal(e.getUser().getId(), "0").getName());
					getUserPermissionCache().remove(new UserPrincipal(e.getUser().getId(), "2").getName());
				} catch (RBACException ex) {
					ex.printStackTrace();
				}
			} else {
				refresh();
			}
		}

		/**
		 * The caches and the per-permission map are cleared before the union is rebuilt, so every
		 * permission is parsed again instead of old collections being reused. Uncovered names are
		 * dropped afterwards because they were judged against the old union. If the rebuild
		 * throws, the error is logged, the previous union stays and the recorded names are kept.
		 */
		public void refresh() {

			try {
				getUserPermissionCache().clearUp();
				getRolePermissionCache().clearUp();
				permissionPermissionCollectionMap.clear();
				totalPermissions = getPermissionCollection(BasePermission
						.getPermissions());
				outSettingPermissionsMap.clear();
			} catch (Exception ex) {
				RBACLog.getRBACLog().writeToLog(ex);
			}
		}
	}
