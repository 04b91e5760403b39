/*
 * Keeps every registered listener in one static set and passes each event to all of them.
 */
package com.pelletia.rbac.util;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 进程内的权限变化通知器。注册的监听器一直保存，每次权限变化都会收到通知。
 */
public class PermissionChangeNotifier {

	/**
	 * LinkedHashSet keeps the registration order and drops duplicates.
	 */
	private static final Set listeners = Collections.synchronizedSet(new LinkedHashSet());

	private PermissionChangeNotifier() {
	}

	/**
	 * 注册监听器，同一个监听器只保存一次。
	 */
	public static void addPermissionsChangeListener(PermissionsChangeListener l) {
		listeners.add(l);
	}

	/**
	 * 把事件通知给当前所有的监听器。
	 */
	public static void firePermissionsChanged(PermissionsChangeEvent e) {
		Object[] currentListeners;
		// The copy is taken under the set's lock, so listeners are called outside it.
		synchronized (listeners) {
			currentListeners = listeners.toArray();
		}
		for (int i = 0; i < currentListeners.length; i++) {
			if (currentListeners[i] != null) {
				((PermissionsChangeListener) currentListeners[i]).permissionsChanged(e);
			}
		}
	}
}
