/*
 * Gives each security object the listener instances configured for its kind. getPersistentListener
 * tests the object against six types in order. On the first call for a kind it reads class names
 * from RBACConfig, builds one instance per name through instance(), and keeps the list in a static
 * field; later calls for that kind return the same list object. Nothing is locked, so two first
 * calls at once may each build a list, and the last assignment is the one kept.
 */
package com.pelletia.rbac.base;

import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.util.event.ObjectPersistentListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClassPersistentListenerManager {
	private ClassPersistentListenerManager() {
	}
	/**
	 * Null means this kind is not loaded yet; if building the list throws, the field stays null
	 * and the next call tries again.
	 */
	private static volatile List groupListeners = null;

	private static volatile List userListeners = null;

	private static volatile List roleListeners = null;

	private static volatile List resourceListeners = null;

	private static volatile List permissionListeners = null;

	private static volatile List menuListerners = null;

	public static List getPersistentListener(SecurityObject securityObject) throws RBACException {
		List tmpList = null;
		List persistentListener = null;
		// A null list from the config is cached as an empty list, so the config is not read again
		// for this kind.
		if (securityObject instanceof BaseGroup){
			if (groupListeners == null){
				tmpList = RBACConfig.getRBACConfig().getGroup().getPersistentListeners();
				List newGroupListeners = new ArrayList();
				if (tmpList != null){
					for(Iterator listenersIterator = tmpList.iterator();listenersIterator.hasNext();){
						newGroupListeners.add(instance((String)listenersIterator.next()));
					}
				}
				// The field is assigned only after the list is full, so a reader of this volatile
				// field never sees a partly built list.
				groupListeners = newGroupListeners;
			}
			persistentListener = groupListeners;
		} else if (securityObject instanceof BaseUser){
			if (userListeners == null){
				tmpList = RBACConfig.getRBACConfig().getUser().getPersistentListeners();
				List newUserListeners = new ArrayList();
				if (tmpList != null){
					for(Iterator listenersIterator = tmpList.iterator();listenersIterator.hasNext();){
						newUserListeners.add(instance((String)listenersIterator.next()));
					}
				}
				userListeners = newUserListeners;
			}
			persistentListener = userListeners;
		} else if (securityObject instanceof BaseRole){
			if (roleListeners == null){
				tmpList = RBACConfig.getRBACConfig().getRole().getPersistentListeners();
				List newRoleListeners = new ArrayList();
				if (tmpList != null){
					for(Iterator listenersIterator = tmpList.iterator();listenersIterator.hasNext();){
						newRoleListeners.add(instance((String)listenersIterator.next()));
					}
				}
				roleListeners = newRoleListeners;
			}
			persistentListener = roleListeners;
		} else if (securityObject instanceof BaseResource){
			if (resourceListeners == null){
				tmpList = RBACConfig.getRBACConfig().getResource().getPersistentListeners();
				List newResourceListeners = new ArrayList();
				if (tmpList != null){
					for(Iterator listenersIterator = tmpList.iterator();listenersIterator.hasNext();){
						newResourceListeners.add(instance((String)listenersIterator.next()));
					}
				}
				resourceListeners = newResourceListeners;
			}
			persistentListener = resourceListeners;
		} else if (securityObject instanceof BasePermission){
			if (permissionListeners == null){
				tmpList = RBACConfig.getRBACConfig().getPermission().getPersistentListeners();
				List newPermissionListeners = new ArrayList();
				if (tmpList != null){
					for(Iterator listenersIterator = tmpList.iterator();listenersIterator.hasNext();){
						newPermissionListeners.add(instance((String)listenersIterator.next()));
					}
				}
				permissionListeners = newPermissionListeners;
			}
			persistentListener = permissionListeners;
		} else if (securityObject instanceof BaseMenu){
			if (menuListerners == null){
				tmpList = RBACConfig.getRBACConfig().getMenu().getPersistentListeners();
				List newMenuListerners = new ArrayList();
				if (tmpList != null){
					for(Iterator listenersIterator = tmpList.iterator();listenersIterator.hasNext();){
						newMenuListerners.add(instance((String)listenersIterator.next()));
					}
				}
				menuListerners = newMenuListerners;
			}
			persistentListener = menuListerners;
		} else {
			// Nothing is cached here: each call for an unmatched object gets a fresh empty list.
			persistentListener = new ArrayList();
		}
		return persistentListener;
	}
	
	/**
	 * Loads the class with Class.forName and calls its no-argument constructor. The three checked
	 * failures become RBACException, while a class that does not implement
	 * ObjectPersistentListener fails the cast with an unchecked ClassCastException.
	 */
	private static ObjectPersistentListener instance(String className) throws RBACException{
		ObjectPersistentListener objectPersistentListener;
		try{
			Class clazz = Class.forName(className);
			objectPersistentListener = (ObjectPersistentListener)clazz.newInstance();
		} catch (ClassNotFoundException cnfe) {
			throw new RBACException(cnfe);
		} catch (IllegalAccessException iae) {
			throw new RBACException(iae);
		} catch (InstantiationException ie){
			throw new RBACException(ie);
		}
		return objectPersistentListener;
	}
}
