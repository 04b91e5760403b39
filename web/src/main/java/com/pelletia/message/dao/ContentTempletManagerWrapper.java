/*
 * Puts two caches in front of another ContentTempletManager, one keyed by template id and one
 * keyed by template name, and leaves all storage to the wrapped manager. When a template is added,
 * updated or loaded from the store, it is put into the id cache and then the name cache, so a
 * later lookup by either key can be answered from memory. Before remove and update, the old name
 * is read from the id cache so the name cache drops its old entry. Cache errors are ignored and
 * fall back to the wrapped manager.
 */
package com.pelletia.message.dao;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.ContentTemplet;
import com.pelletia.message.config.MessageConfig;

import java.util.Iterator;

/**
 * <p>
 * 文档名 ContentTempletManagerWrapper.java<br>
 * 包名 com.pelletia.message.dao<br>
 * <br>
 * 类名 ContentTempletManagerWrapper <br>
 * </p>
 * 封装了具体的模板管理器，提供了缓存功能。<br>
 * 
 */
public class ContentTempletManagerWrapper extends ContentTempletManagerBase
{
	/**
	 * 被封装的模板管理器。
	 */
	private ContentTempletManager templetManager = null;
	
	/**
	 * 对象缓存。
	 */
	private ObjectCache cache = null;
	
	/**
	 * 通过模板名指定模板所要使用的缓存
	 */
	private ObjectCache nameCache = null;

	/**
	 * 功能:构造函数。
	 * 
	 * @param templetManager
	 *            要被封装的模板管理器。
	 */
	ContentTempletManagerWrapper(ContentTempletManager templetManager)
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(templetManager,
			"templetManager");
		if (templetManager instanceof ContentTempletManagerWrapper)
		{
			// A wrapper around a wrapper is rejected so each template is cached once and gets its
			// id from a single key generation.
			throw new IllegalArgumentException(
				"Parameter templetManager cannot be instance of TempletManagerWrapper!");
		}
		this.templetManager = templetManager;
	}

	/**
	 * 功能:增加一个内容模板的索引。<br>
	 * 
	 * @param templet
	 *            内容模板。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 * @throws ObjectAlreadyExistException
	 *             当试图添加一个已经存在的内容模板时抛出该异常。
	 */
	public void add(ContentTemplet templet) throws DataAccessException,
		ObjectAlreadyExistException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(templet, "templet");
		
		try
		{
			// The id is assigned before the wrapped add so store and caches use one key; any
			// Throwable from key generation becomes DataAccessException.
			templet.setId((String)MessageObjectKeyGeneratorFactory.getMessageObjectKeyGeneratorFactory()
				.getMessageKeyGenerator().getKey(templet));
		}
		catch (Throwable e)
		{
			throw new DataAccessException(e);
		}
		
		this.templetManager.add(templet);
		try
		{
			// Both adds share one try block, so if the id cache fails the name cache is not filled
			// either; the template is still stored.
			this.getCache().add(templet.getId(), templet);
			this.getNameCache().add(templet.getName(), templet);
		}
		catch (CacheException e)
		{
		}
	}

	/**
	 * 功能:从数据库中获得一个内容模板具体信息。<br>
	 * 
	 * @param templetId
	 *            内容模板的id。
	 * @return 内容模板对象。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 * @throws ObjectNotExistException
	 *             当指定id的消息不存在，则抛出该异常。
	 */
	public ContentTemplet get(String templetId) throws DataAccessException,
		ObjectNotExistException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(templetId,
			"templetId");

		if ("".equals(templetId))
		{
			throw new IllegalArgumentException("templetId");
		}
		ContentTemplet templet = null;
		try
		{
			// A CacheException leaves templet null and is handled as a miss.
			templet = (ContentTemplet) this.getCache().get(templetId);
		}
		catch (CacheException e)
		{
		}

		if (templet == null)
		{
			// Missing ids throw ObjectNotExistException from the wrapped manager and are never
			// cached; a template loaded by id also fills the name cache, so a later getByName for
			// it skips the store.
			templet = this.templetManager.get(templetId);
			try
			{
				this.getCache().add(templet.getId(), templet);
				this.getNameCache().add(templet.getName(), templet);
			}
			catch (CacheException e)
			{
			}
		}	
		
		return templet;
	}
	
	/**
	 * 功能:从数据库中获得一个内容模板具体信息。<br>
	 * 
	 * @param name
	 *            内容模板的名字。
	 * @return 内容模板对象。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 * @throws ObjectNotExistException
	 *             当指定名字的模板不存在，则抛出该异常。
	 */
	public ContentTemplet getByName(String name) throws DataAccessException,
			ObjectNotExistException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(name, "name");
		if ("".equals(name))
		{
			throw new IllegalArgumentException("name");
		}
		
		ContentTemplet retTemplet = null;
		try
		{
			// Only the name cache is consulted here; a template cached just by id is still fetched
			// from the wrapped manager by name.
			retTemplet = (ContentTemplet) this.getNameCache().get(name);
		}
		catch (CacheException e)
		{
		}
		
		if (retTemplet == null)
		{
			retTemplet = this.templetManager.getByName(name);
			try
			{
				// Filled in the opposite order to get, name first, so a failing id cache still
				// leaves the name entry in place.
				this.getNameCache().add(retTemplet.getName(), retTemplet);
				this.getCache().add(retTemplet.getId(), retTemplet);
			}
			catch (CacheException e)
			{
			}
		}
		
		return retTemplet;
	}

	/**
	 * 功能:得到模板对应的Cache。。
	 * 
	 * @return 模板对应的Cache。
	 * @throws CacheException
	 *             当缓存管理器不能返回已经存在的缓存或创建对象缓存抛出异常 时，则抛出该异常。
	 */
	private ObjectCache getCache() throws CacheException
	{
		// Built on first use from the configured content template cache name; a failed creation
		// leaves the field null and is retried on the next call.
		if (this.cache == null)
		{
			this.cache = CacheManager.getCacheManager().createObjectCache(
				MessageConfig.getMessageConfig().getContentTemplet().getCache());
		}
		return this.cache;
	}
	
	/**
	 * 功能:得到按模板名查找时使用的Cache。
	 */
	private ObjectCache getNameCache() throws CacheException
	{
		if (this.nameCache == null)
		{
			// Built the same way as getCache, from the same configured cache name, and kept in its
			// own field.
			this.nameCache = CacheManager.getCacheManager().createObjectCache(
				MessageConfig.getMessageConfig().getContentTemplet().getCache());
		}
		return this.nameCache;
	}

	/**
	 * 功能:获得内容模板的所有id信息。<br>
	 * 当内容模板很多时会形成大量的I/0开销。<br>
	 * 
	 * @return 包含所有内容模板id的迭代器。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 */
	public Iterator getListIds(String type) throws DataAccessException
	{
		// Only null is rejected; an empty type is passed to the wrapped manager unchanged.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(type,
			"type");
		return this.templetManager.getListIds(type);
	}

	/**
	 * 功能:删除数据库中相应内容模板的索引信息。<br>
	 * 当然，被删除内容模板的有关信息的需要用户进行处理。<br>
	 * 
	 * @param templetId
	 *            模板的id。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 * @throws ObjectNotExistException
	 *             当指定id的消息不存在，则抛出该异常。
	 */
	public void remove(String templetId) throws DataAccessException,
		ObjectNotExistException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(templetId,
			"templetId");

		if ("".equals(templetId))
		{
			throw new IllegalArgumentException("templetId");
		}
		try
		{
			// Only the id is given, so the name is read from the cached copy; the name entry is
			// evicted only when the id cache still holds the template.
			ContentTemplet cached = (ContentTemplet) this.getCache().get(templetId);
			if (cached != null)
			{
				this.getNameCache().remove(cached.getName());
			}
			this.getCache().remove(templetId);
		}
		catch (CacheException e)
		{
		}
		this.templetManager.remove(templetId);
	}

	/**
	 * 功能:更新内容模板对象。<br>
	 * 
	 * @param templet
	 *            内容模板。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 * @throws ObjectNotExistException
	 *             当指定id的消息不存在，则抛出该异常。
	 */
	public void update(ContentTemplet templet) throws DataAccessException,
		ObjectNotExistException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(templet, "templet");

		try
		{
			// The old name comes from the cached copy because an update may rename the template.
			// Example: renaming a template from welcome to greeting evicts welcome here, and
			// greeting is added after the store update.
			ContentTemplet cached = (ContentTemplet) this.getCache().get(templet.getId());
			if (cached != null)
			{
				this.getNameCache().remove(cached.getName());
			}
			this.getCache().remove(templet.getId());
		}
		catch (CacheException e)
		{
		}
		// If the wrapped update throws, both entries stay evicted and the next lookup reloads from
		// the store.
		this.templetManager.update(templet);
		try
		{
			this.getCache().add(templet.getId(), templet);
			this.getNameCache().add(templet.getName(), templet);
		}
		catch (CacheException e)
		{
		}
	}
}
