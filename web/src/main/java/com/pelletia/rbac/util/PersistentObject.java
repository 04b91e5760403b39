package com.pelletia.rbac.util;

import com.pelletia.rbac.RBACException;

/**
 * 可持久化的 RBAC 对象。
 */
public interface PersistentObject {

	/**
	 * 保存对象：不存在时新增，存在时更新。
	 */
	public void save() throws RBACException;

	/**
	 * 删除对象。
	 */
	public void remove() throws RBACException;

	/**
	 * 对象是否已经保存。
	 */
	public boolean exist() throws RBACException;

	/**
	 * 重新读取对象。
	 */
	public void refresh() throws RBACException;
}
