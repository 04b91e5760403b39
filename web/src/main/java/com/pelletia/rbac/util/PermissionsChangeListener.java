/*
 * This is called by PermissionChangeNotifier on each registered listener.
 */
package com.pelletia.rbac.util;

import java.util.EventListener;

/**
 * 权限变化监听器，通过 PermissionChangeNotifier 注册。
 */
public interface PermissionsChangeListener extends EventListener {

	public void permissionsChanged(PermissionsChangeEvent e);
}
