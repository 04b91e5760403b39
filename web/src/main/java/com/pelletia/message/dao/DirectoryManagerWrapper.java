/*
 * Wraps another DirectoryManager with an object cache keyed by directory id and adds the handling
 * that spans several stores. Writes go to the wrapped manager first, then the shared
 * extended-attribute manager, then the cache. Single-directory reads and child id lists can also
 * be served by DirectoryExtendAccessController when the wrapped manager does not hold them.
 * Removing a directory deletes its messages, upload resources, child directories and extended
 * attributes before the directory itself.
 */
package com.pelletia.message.dao;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.Directory;
import com.pelletia.message.DirectoryExtendAccessController;
import com.pelletia.message.DirectoryQueryCondition;
import com.pelletia.message.MessageException;
import com.pelletia.message.config.MessageConfig;

import java.util.Iterator;

public class DirectoryManagerWrapper extends DirectoryManagerBase
{
	private ObjectCache cache = null;

	private DirectoryManager directoryManager = null;

	DirectoryManagerWrapper(DirectoryManager directoryManager)
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(directoryManager,
			"directoryManager");
		// Nesting wrappers is refused so key generation and cache updates happen once per call.
		if (directoryManager instanceof DirectoryManagerWrapper)
		{
			throw new IllegalArgumentException(
				"Parameter directoryManager cannot be instance of DirectoryManagerWrapper!");
		}
		this.directoryManager = directoryManager;
	}

	public void add(Directory directory) throws DataAccessException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(directory,
			"directory");

		try
		{
			// The id is assigned first because the wrapped add, the extended attributes and the
			// cache are all keyed by it.
			directory.setId((String)MessageObjectKeyGeneratorFactory.getMessageObjectKeyGeneratorFactory()
				.getDirectoryKeyGenerator().getKey(directory));
		}
		catch (Throwable e)
		{
			throw new DataAccessException(e);
		}

		this.directoryManager.add(directory);

		// Runs after the wrapped add, so a failed add writes no attributes.
		getExtAtributesManager().updateExtAttributes(directory.getId(),
			directory.getAttributes());

		try
		{
			this.getCache().add(directory.getId(), directory);
		}
		catch (CacheException e)
		{
		}
	}

	public Directory get(String directoryId) throws DataAccessException,
		ObjectNotExistException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(directoryId,
			"directoryId");

		Directory directory = null;

		try
		{
			directory = (Directory) this.getCache().get(directoryId);
		}
		catch (CacheException e)
		{
		}

		if (directory == null)
		{
			// Ids recognised by DirectoryExtendAccessController are built by it instead of the
			// wrapped manager; either result is cached the same way.
			if (!DirectoryExtendAccessController.isExtendDirectory(directoryId))
			{
				directory = this.directoryManager.get(directoryId);
			}
			else
			{
				try
				{
					directory = DirectoryExtendAccessController.getExtendDirectory(directoryId);
				}
				catch (MessageException e)
				{
					throw new DataAccessException(e);
				}
			}
			try
			{
				this.getCache().add(directory.getId(), directory);
			}
			catch (CacheException e)
			{
			}
		}
		return directory;
	}

	private ObjectCache getCache() throws CacheException
	{
		if (this.cache == null)
		{
			this.cache = CacheManager.getCacheManager().createObjectCache(
				MessageConfig.getMessageConfig().getDirectory().getCache());
		}
		return this.cache;
	}

	public Iterator getChildrenIds(String parentId, String type,
		DirectoryQueryCondition condition) throws DataAccessException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(parentId,
			"parentId");

		if ("".equals(parentId))
		{
			throw new IllegalArgumentException("parentId");
		}
		// This overload passes the condition on and, unlike the two-argument one, never falls back
		// to extended directories.
		return this.directoryManager.getChildrenIds(parentId, type, condition);
	}

	public Iterator getChildrenIds(String parentId, String type)
		throws DataAccessException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(parentId,
			"parentId");

		if ("".equals(parentId))
		{
			throw new IllegalArgumentException("parentId");
		}
		Iterator temp = this.directoryManager.getChildrenIds(parentId, type);

		// The controller is asked only when the wrapped manager returns no ids: a parent with
		// stored children yields just those, one with none yields the extended directory ids, and
		// the two are never merged.
		if (temp.hasNext())
		{
			return temp;
		}
		else
		{
			try
			{
				return DirectoryExtendAccessController.getChildExtendDirectoryIds(
					parentId, type);
			}
			catch (MessageException e)
			{
				throw new DataAccessException(e);
			}
		}
	}

	public Iterator getChildrenIdsByType(String parentId, String type)
		throws DataAccessException
	{

		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(parentId,
			"parentId");

		if ("".equals(parentId))
		{
			throw new IllegalArgumentException("parentId");
		}
		return this.directoryManager.getChildrenIdsByType(parentId, type);
	}

	public void remove(String directoryId) throws DataAccessException,
		ObjectNotExistException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(directoryId,
			"directoryId");

		if ("".equals(directoryId))
		{
			throw new IllegalArgumentException("directoryId");
		}

		try
		{
			// Messages listed by getMessageIds for this directory are removed first, then the
			// listed upload resources; deletions run one at a time, so an exception part way
			// leaves the earlier ones done.
			Iterator messageIds = ManagerFactory.getMessageManager()
				.getMessageIds(directoryId, false, null);

			while (messageIds.hasNext())
			{
				ManagerFactory.getMessageManager().remove(
					(String) messageIds.next());
			}
		}
		catch (MessageException e)
		{
			throw new DataAccessException(e);
		}

		try
		{
			Iterator uploadResourcesIds = ManagerFactory.getUploadResourceManager()
				.getUploadResourceIds(directoryId, null);
			while (uploadResourcesIds.hasNext())
			{
				ManagerFactory.getUploadResourceManager().remove(
					(String) uploadResourcesIds.next());
			}
		}
		catch (MessageException e)
		{
			throw new DataAccessException(e);
		}

		try
		{
			this.getCache().remove(directoryId);
		}
		catch (CacheException e)
		{
		}

		// Children are listed from the wrapped manager and removed by recursion before the parent
		// row is deleted; extended directory ids from the controller are not part of this list.
		Iterator childDirectoryIds = this.directoryManager.getChildrenIds(
			directoryId, null);
		while (childDirectoryIds.hasNext())
		{
			remove((String) childDirectoryIds.next());
		}

		// Attributes are removed before the wrapped remove, which is the last step.
		this.getExtAtributesManager().removeExtAttritutes(directoryId);
		this.directoryManager.remove(directoryId);
	}

	public void update(Directory directory) throws DataAccessException,
		ObjectNotExistException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(directory,
			"directory");

		try
		{
			this.getCache().remove(directory.getId());
		}
		catch (CacheException e)
		{
		}

		// Store first, then extended attributes, then the cache; the entry was evicted above, so a
		// failure in either step leaves no stale copy cached.
		this.directoryManager.update(directory);
		this.getExtAtributesManager().updateExtAttributes(directory.getId(),
			directory.getAttributes());

		try
		{
			this.getCache().add(directory.getId(), directory);
		}
		catch (CacheException e)
		{
		}
	}
}
