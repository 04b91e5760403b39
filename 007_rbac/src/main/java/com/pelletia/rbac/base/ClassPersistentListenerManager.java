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
	private static volatile List groupListeners = null;

	private static List userListeners = null;

	private static List roleListeners = null;

	private static List resourceListeners = null;

	private static List permissionListeners = null;

	private static List menuListerners = null;

	public static List getPersistentListener(SecurityObject securityObject) throws RBACException {
		List tmpList = null;
		List persistentListener = null;
		if (securityObject instanceof BaseGroup){
			if (groupListeners == null){
				tmpList = RBACConfig.getRBACConfig().getGroup().getPersistentListeners();
				List newGroupListeners = new ArrayList();
				if (tmpList != null){
					for(Iterator listenersIterator = tmpList.iterator();listenersIterator.hasNext();){
						newGroupListeners.add(instance((String)listenersIterator.next()));
					}
				}
				groupListeners = newGroupListeners;
			}
			persistentListener = groupListeners;
		} else if (securityObject instanceof BaseUser){
			if (userListeners == null){
				tmpList = RBACConfig.getRBACConfig().getUser().getPersistentListeners();
				userListeners = new ArrayList();
				if (tmpList != null){
					for(Iterator listenersIterator = tmpList.iterator();listenersIterator.hasNext();){
						userListeners.add(instance((String)listenersIterator.next()));
					}
				}
			}
			persistentListener = userListeners;
		} else if (securityObject instanceof BaseRole){
			if (roleListeners == null){
				tmpList = RBACConfig.getRBACConfig().getRole().getPersistentListeners();
				roleListeners = new ArrayList();
				if (tmpList != null){
					for(Iterator listenersIterator = tmpList.iterator();listenersIterator.hasNext();){
						roleListeners.add(instance((String)listenersIterator.next()));
					}
				}
			}
			persistentListener = roleListeners;
		} else if (securityObject instanceof BaseResource){
			if (resourceListeners == null){
				tmpList = RBACConfig.getRBACConfig().getResource().getPersistentListeners();
				resourceListeners = new ArrayList();
				if (tmpList != null){
					for(Iterator listenersIterator = tmpList.iterator();listenersIterator.hasNext();){
						resourceListeners.add(instance((String)listenersIterator.next()));
					}
				}
			}
			persistentListener = resourceListeners;
		} else if (securityObject instanceof BasePermission){
			if (permissionListeners == null){
				tmpList = RBACConfig.getRBACConfig().getPermission().getPersistentListeners();
				permissionListeners = new ArrayList();
				if (tmpList != null){
					for(Iterator listenersIterator = tmpList.iterator();listenersIterator.hasNext();){
						permissionListeners.add(instance((String)listenersIterator.next()));
					}
				}
			}
			persistentListener = permissionListeners;
		} else if (securityObject instanceof BaseMenu){
			if (menuListerners == null){
				tmpList = RBACConfig.getRBACConfig().getMenu().getPersistentListeners();
				menuListerners = new ArrayList();
				if (tmpList != null){
					for(Iterator listenersIterator = tmpList.iterator();listenersIterator.hasNext();){
						menuListerners.add(instance((String)listenersIterator.next()));
					}
				}
			}
			persistentListener = menuListerners;
		} else {
			persistentListener = new ArrayList();
		}
		return persistentListener;
	}
	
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
