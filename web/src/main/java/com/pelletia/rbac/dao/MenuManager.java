package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Menu;

import java.util.Iterator;
import java.util.Map;

/**
 * Menu Manager
 */
public interface MenuManager {
	/**
	 * add
	 * @param menu
	 * @throws DataAccessException
	 * @throws ObjectAlreadyExistException
	 */
	public abstract void add(Menu menu) throws DataAccessException, ObjectAlreadyExistException;

	/**
	 * get
	 * @param menuId
	 * @return
	 * @throws DataAccessException
	 * @throws ObjectNotExistException
	 */
	public abstract Menu get(String menuId) throws DataAccessException, ObjectNotExistException;

	/**
	 * get menus By Permission Id
	 * @param permissionId
	 * @return
	 * @throws DataAccessException
	 */
	public abstract Iterator getByPermission(String permissionId) throws DataAccessException;

	/**
	 * get children Iterator
	 * @param parentMenuId
	 * @return
	 * @throws DataAccessException
	 */
	public abstract Iterator getChildren(String parentMenuId) throws DataAccessException;

	/**
	 * get children id Iterator
	 * @param parentMenuId
	 * @return
	 * @throws DataAccessException
	 */
	public abstract Iterator getChildrenIds(String parentMenuId) throws DataAccessException;

	/**
	 * Get extended attributes of the menu indicated by menuId.
	 * @param menuId A String containing the unique ID of the menu.
	 * @return a Map represents extend attibute name value mapping.
	 */
	public abstract Map getExtAttributes(String menuId) throws DataAccessException, ObjectNotExistException;

	/**
	 * get menu Id Iterator By Permission Id
	 * @param permissionId
	 * @return
	 * @throws DataAccessException
	 */

	public abstract Iterator getIdByPermission(String permissionId) throws DataAccessException;

	/**
	 * get Parent menu
	 * @param childMenuId
	 * @return
	 * @throws DataAccessException
	 * @throws ObjectNotExistException
	 */
	public abstract Menu getParent(String childMenuId) throws DataAccessException, ObjectNotExistException;

	/**
	 * get Parent Menu Id
	 * @param childMenuId
	 * @return
	 * @throws DataAccessException
	 */
	public abstract String getParentId(String childMenuId) throws DataAccessException;

	/**
	 * remove
	 * @param menuId
	 * @throws DataAccessException
	 * @throws ObjectNotExistException
	 */

	public abstract void remove(String menuId) throws DataAccessException, ObjectNotExistException;

	/**
	 * update
	 * @param menu
	 * @throws DataAccessException
	 * @throws ObjectNotExistException
	 */
	public abstract void update(Menu menu) throws DataAccessException, ObjectNotExistException;
}
