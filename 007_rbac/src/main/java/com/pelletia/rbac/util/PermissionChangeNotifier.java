package com.pelletia.rbac.util;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 进程内的权限变化通知器。监听器以弱引用保存：按请求创建的控制器也会注册，
 * 不再使用后可以被回收。
 */
public class PermissionChangeNotifier {

	private static final Map listeners = Collections.synchronizedMap(new WeakHashMap());

	private PermissionChangeNotifier() {
	}

	/**
	 * 注册监听器，同一个监听器只保存一次。
	 */
	public static void addPermissionsChangeListener(PermissionsChangeListener l) {
		listeners.put(l, Boolean.TRUE);
	}

	/**
	 * 把事件通知给当前所有的监听器。
	 */
	public static void firePermissionsChanged(PermissionsChangeEvent e) {
		Object[] currentListeners;
		synchronized (listeners) {
			currentListeners = listeners.keySet().toArray();
		}
		for (int i = 0; i < currentListeners.length; i++) {
			if (currentListeners[i] != null) {
				((PermissionsChangeListener) currentListeners[i]).permissionsChanged(e);
			}
		}
	}
}
