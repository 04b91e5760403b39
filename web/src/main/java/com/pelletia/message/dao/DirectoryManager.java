/*
 * Declares the storage contract for directories: add, get, update and remove by id, list child
 * directory ids or directories under a parent, with or without a query condition or by type, and
 * read a directory's extended attribute map.
 */
package com.pelletia.message.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.Directory;
import com.pelletia.message.DirectoryQueryCondition;

import java.util.Iterator;
import java.util.Map;

public interface DirectoryManager
{
	public void add(Directory directory) throws DataAccessException;

	public Directory get(String directoryId) throws DataAccessException,
		ObjectNotExistException;

	/**
	 * DirectoryManagerBase implements the three getChildren methods by resolving each id from the
	 * matching getChildrenIds method through get.
	 */
	public Iterator getChildren(String parentId, String type,
		DirectoryQueryCondition condition) throws DataAccessException;

	public Iterator getChildren(String parentId, String type)
		throws DataAccessException;

	public Iterator getChildrenByType(String parentId, String type)
		throws DataAccessException;

	public Iterator getChildrenIds(String parentId, String type,
		DirectoryQueryCondition condition) throws DataAccessException;

	public Iterator getChildrenIds(String parentId, String type)
		throws DataAccessException;

	public Iterator getChildrenIdsByType(String parentId, String type)
		throws DataAccessException;

	/**
	 * Implemented in DirectoryManagerBase through the shared extended-attribute manager.
	 */
	public Map getExtAttributes(String id) throws DataAccessException,
		ObjectNotExistException;

	public void remove(String directoryId) throws DataAccessException,
		ObjectNotExistException;

	public void update(Directory directory) throws DataAccessException,
		ObjectNotExistException;
}
