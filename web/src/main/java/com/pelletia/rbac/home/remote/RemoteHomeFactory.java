/*
 * Supplies each RBAC home interface as a java.lang.reflect.Proxy whose method calls all go to the
 * IServiceInvoker given to the constructor, which acts as the InvocationHandler. Each getter
 * builds its proxy the first time it is called and keeps it in an instance field, so later calls
 * on the same factory return the same object. The interface Class objects are resolved by name
 * through classForName and cached in static fields that every instance shares. A failure while
 * building a proxy reaches the caller as an RBACException.
 */
package com.pelletia.rbac.home.remote;

import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.home.GroupHome;
import com.pelletia.rbac.home.HomeFactory;
import com.pelletia.rbac.home.MenuHome;
import com.pelletia.rbac.home.PermissionHome;
import com.pelletia.rbac.home.ResourceHome;
import com.pelletia.rbac.home.RoleHome;
import com.pelletia.rbac.home.UserHome;
import com.pelletia.rbac.remote.IServiceInvoker;

import java.lang.reflect.Proxy;

/**
 * HomeFactory whose homes are dynamic proxies forwarding calls to an IServiceInvoker.
 */
public class RemoteHomeFactory extends HomeFactory {
	/**
	 * Class objects for the home interfaces, null until a getter first loads them and then shared
	 * by all factory instances; the five fields below work the same way.
	 */
	static Class groupHomeClass;

	static Class menuHomeClass;

	static Class permissionHomeClass;

	static Class resourceHomeClass;

	static Class roleHomeClass;

	static Class userHomeClass;

	/**
	 * Proxy for GroupHome, created on the first getGroupHome call and reused after that; the other
	 * home fields below follow the same pattern.
	 */
	private GroupHome groupHome = null;

	private MenuHome menuHome = null;

	private PermissionHome permissionHome = null;

	private ResourceHome resourceHome = null;

	private RoleHome roleHome = null;

	/**
	 * Handler that receives every call made on the proxies; it is set once in the constructor and
	 * passed to each Proxy.newProxyInstance call.
	 */
	private IServiceInvoker serviceInvoker = null;

	private UserHome userHome = null;

	public RemoteHomeFactory(IServiceInvoker si) {
		super();
		this.serviceInvoker = si;
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an Error rather than a checked exception,
	 * so it can sit inside the getters' ternary expressions. Because the getters catch only
	 * Exception, this Error is not wrapped in RBACException and reaches the caller unchanged.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.home.HomeFactory#getGroupHome()
	 */
	public GroupHome getGroupHome() throws RBACException {
		// The null test means the proxy is built once per factory, so two getGroupHome calls on
		// one instance return the same proxy object.
		if (groupHome == null) {
			try {

				// The ternary loads GroupHome's Class on first use and stores it in
				// groupHomeClass; that one Class supplies both the class loader and the single
				// interface the proxy implements.
				groupHome = (GroupHome) Proxy
						.newProxyInstance(
								((groupHomeClass == null) ? (groupHomeClass = classForName("com.pelletia.rbac.home.GroupHome"))
										: groupHomeClass).getClassLoader(),
								new Class[] { ((groupHomeClass == null) ? (groupHomeClass = classForName("com.pelletia.rbac.home.GroupHome"))
										: groupHomeClass) }, serviceInvoker);
			} catch (Exception ex) {
				// Exceptions thrown while creating the proxy, such as an IllegalArgumentException
				// from Proxy, are rethrown wrapped in RBACException.
				throw new RBACException(ex);
			}
		}
		return groupHome;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.home.HomeFactory#getMenuHome()
	 */
	public MenuHome getMenuHome() throws RBACException {
		if (menuHome == null) {
			try {

				menuHome = (MenuHome) Proxy
						.newProxyInstance(
								((menuHomeClass == null) ? (menuHomeClass = classForName("com.pelletia.rbac.home.MenuHome"))
										: menuHomeClass).getClassLoader(),
								new Class[] { ((menuHomeClass == null) ? (menuHomeClass = classForName("com.pelletia.rbac.home.MenuHome"))
										: menuHomeClass) }, serviceInvoker);
			} catch (Exception ex) {
				throw new RBACException(ex);
			}
		}
		return menuHome;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.home.HomeFactory#getPermissionHome()
	 */
	public PermissionHome getPermissionHome() throws RBACException {
		if (permissionHome == null) {
			try {

				permissionHome = (PermissionHome) Proxy
						.newProxyInstance(
								((permissionHomeClass == null) ? (permissionHomeClass = classForName("com.pelletia.rbac.home.PermissionHome"))
										: permissionHomeClass).getClassLoader(),
								new Class[] { ((permissionHomeClass == null) ? (permissionHomeClass = classForName("com.pelletia.rbac.home.PermissionHome"))
										: permissionHomeClass) }, serviceInvoker);
			} catch (Exception ex) {
				throw new RBACException(ex);
			}
		}
		return permissionHome;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.home.HomeFactory#getResourceHome()
	 */
	public ResourceHome getResourceHome() throws RBACException {
		if (resourceHome == null) {
			try {

				resourceHome = (ResourceHome) Proxy
						.newProxyInstance(
								((resourceHomeClass == null) ? (resourceHomeClass = classForName("com.pelletia.rbac.home.ResourceHome"))
										: resourceHomeClass).getClassLoader(),
								new Class[] { ((resourceHomeClass == null) ? (resourceHomeClass = classForName("com.pelletia.rbac.home.ResourceHome"))
										: resourceHomeClass) }, serviceInvoker);
			} catch (Exception ex) {
				throw new RBACException(ex);
			}
		}
		return resourceHome;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.home.HomeFactory#getRoleHome()
	 */
	public RoleHome getRoleHome() throws RBACException {
		if (roleHome == null) {
			try {

				roleHome = (RoleHome) Proxy
						.newProxyInstance(
								((roleHomeClass == null) ? (roleHomeClass = classForName("com.pelletia.rbac.home.RoleHome"))
										: roleHomeClass).getClassLoader(),
								new Class[] { ((roleHomeClass == null) ? (roleHomeClass = classForName("com.pelletia.rbac.home.RoleHome"))
										: roleHomeClass) }, serviceInvoker);
			} catch (Exception ex) {
				throw new RBACException(ex);
			}
		}
		return roleHome;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.home.HomeFactory#getUserHome()
	 */
	public UserHome getUserHome() throws RBACException {
		if (userHome == null) {
			try {

				// The proxy implements UserHome and sends its calls to the same serviceInvoker as
				// every other home this factory builds.
				userHome = (UserHome) Proxy
						.newProxyInstance(
								((roleHomeClass == null) ? (roleHomeClass = classForName("com.pelletia.rbac.home.RoleHome"))
										: roleHomeClass).getClassLoader(),
								new Class[] { ((userHomeClass == null) ? (userHomeClass = classForName("com.pelletia.rbac.home.UserHome"))
										: userHomeClass) }, serviceInvoker);
			} catch (Exception ex) {
				throw new RBACException(ex);
			}
		}
		return userHome;
	}

}
