/*
 * Adds an object cache keyed by attachment id in front of another AttachmentManager: each method
 * declared here checks its arguments and delegates to the wrapped manager, while add, get, remove
 * and update also keep the cache in step. Cache failures are swallowed, so the wrapped manager
 * stays the source of truth and the cache only saves repeated lookups. Content streams and id
 * lists are not cached. The cache is created on first use by getCache and shared by all methods of
 * the instance.
 */
package com.pelletia.message.dao;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.Attachment;
import com.pelletia.message.config.MessageConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * <p>
 * 文档名 AttachmentManagerWrapper.java<br>
 * 包名 com.pelletia.message.dao<br>
 * <br>
 * 类名 AttachmentManagerWrapper <br>
 * </p>
 * 封装了具体的附件管理器，提供了缓存功能。<br>
 * 
 */
public class AttachmentManagerWrapper extends AttachmentManagerBase
{
	/**
	 * 被封装的附件管理器。
	 */
	private AttachmentManager attachmentManager = null;

	/**
	 * 对象缓存。
	 */
	private ObjectCache cache = null;

	/**
	 * 功能:构造函数。
	 * 
	 * @param attachmentManager
	 *            要被封装的附件管理器。
	 */
	public AttachmentManagerWrapper(AttachmentManager attachmentManager)
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(attachmentManager,
			"attachmentManager");
		// Wrapping another wrapper is refused: the inner add would generate a second key and
		// overwrite the id just set, and each attachment would be cached twice.
		if (attachmentManager instanceof AttachmentManagerWrapper)
		{
			throw new IllegalArgumentException(
				"attachmentManager cannot be instance of AttachmentManagerWrapper!");
		}
		this.attachmentManager = attachmentManager;
	}

	/**
	 * 功能:增加一个附件。<br>
	 * 
	 * @param attachment
	 *            附件。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 */
	public void add(Attachment attachment) throws DataAccessException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(attachment,
			"attachement");

		try
		{
			// The id is generated here, before the wrapped add, so the stored record and the cache
			// entry share one key; any Throwable from the key generator is rethrown as
			// DataAccessException.
			attachment.setId((String)MessageObjectKeyGeneratorFactory.getMessageObjectKeyGeneratorFactory()
				.getAttachmentKeyGenerator().getKey(attachment));
		}
		catch (Throwable e)
		{
			throw new DataAccessException(e);
		}

		this.attachmentManager.add(attachment);
		try
		{
			// Caching happens only after the store succeeded; a CacheException is ignored, and the
			// next get reloads the attachment from the wrapped manager.
			this.getCache().add(attachment.getId(), attachment);
		}
		catch (CacheException e)
		{
		}
	}

	/**
	 * 功能:获取一个附件。<br>
	 * 首先从缓存中查找，如果没有再从数据库中查找，并将找到的附件添加到缓存中。<br>
	 * 
	 * @param attachmentId
	 *            附件id。
	 * @return 退回附件。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 * @throws ObjectNotExistException
	 *             当指定id的附件不存在，则抛出该异常。
	 */
	public Attachment get(String attachmentId) throws DataAccessException,
		ObjectNotExistException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(attachmentId,
			"attachmentId");

		if ("".equals(attachmentId))
		{
			throw new IllegalArgumentException("attachementId");
		}
		Attachment attach = null;
		try
		{
			// A CacheException leaves attach null, which falls through to the wrapped manager
			// exactly like a cache miss.
			attach = (Attachment) this.getCache().get(attachmentId);
		}
		catch (CacheException e)
		{
		}

		if (attach == null)
		{
			// On a miss the wrapped manager either returns the attachment or throws
			// ObjectNotExistException, so ids that do not exist are never cached. Example: the
			// first get of an id loads it and caches it under attach.getId(); a second get returns
			// the cached instance without touching the store.
			attach = this.attachmentManager.get(attachmentId);
			try
			{
				this.getCache().add(attach.getId(), attach);
			}
			catch (CacheException e)
			{
			}
		}
		return attach;
	}

	/**
	 * 功能:根据附件id获得包含的附件的内容。<br>
	 * 
	 * @param attachmentId
	 *            附件id。
	 * @param os
	 *            存地附件的目标流。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 * @throws ObjectNotExistException
	 *             当指定id的附件不存在，则抛出该异常。
	 */
	public void getAttachmentContent(String attachmentId, OutputStream os)
		throws DataAccessException, ObjectNotExistException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(attachmentId,
			"attachmentId");

		if ("".equals(attachmentId))
		{
			throw new IllegalArgumentException("uploadResourceId");
		}
		// Content is not cached; the wrapped manager writes it straight into os.
		this.attachmentManager.getAttachmentContent(attachmentId, os);
	}

	/**
	 * 功能:获得一个消息所包含的所有附件的id。<br>
	 * 
	 * @param messageId
	 *            消息id。
	 * @return 消息包含的所有附件的id迭代器。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 */
	public Iterator getAttachmentIds(String messageId)
		throws DataAccessException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(messageId,
			"messageId");

		if ("".equals(messageId))
		{
			throw new IllegalArgumentException("messageId");
		}
		// Id lists always come from the wrapped manager; the inherited getAttachments resolves
		// each of these ids through the cached get.
		return this.attachmentManager.getAttachmentIds(messageId);
	}

	/**
	 * 功能:得到Attachment对应的Cache。。
	 * 
	 * @return Attachment对应的Cache。
	 * @throws CacheException
	 *             当缓存管理器不能返回已经存在的缓存或创建对象缓存抛出异常 时，则抛出该异常。
	 */
	private ObjectCache getCache() throws CacheException
	{
		// Created once on first use from the cache name in the attachment config and then reused;
		// if creation throws, the field stays null and the next call tries again.
		if (this.cache == null)
		{
			this.cache = CacheManager.getCacheManager().createObjectCache(
				MessageConfig.getMessageConfig().getAttachment().getCache());
		}
		return this.cache;
	}

	/**
	 * 功能:移除一个附件的所有信息。<br>
	 * 
	 * @param attachmentId
	 *            附件id。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 * @throws ObjectNotExistException
	 *             当指定id的附件不存在，则抛出该异常。
	 */
	public void remove(String attachmentId) throws DataAccessException,
		ObjectNotExistException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(attachmentId,
			"attachementId");

		if ("".equals(attachmentId))
		{
			throw new IllegalArgumentException("attachementId");
		}
		try
		{
			// The entry is evicted before the store delete, so a deleted attachment is not served
			// from cache even if the wrapped remove then fails.
			this.getCache().remove(attachmentId);
		}
		catch (CacheException e)
		{
		}
		this.attachmentManager.remove(attachmentId);
	}

	/**
	 * 功能:保持附件的内容（二进制内容）。<br>
	 * 如果是，首先判断是否能存在本地位置，确定能存放后，读取流的内容，然后将流中的内容存到目标存贮位置；否则直接将流内容存到所指定的数据库或文
	 * 件位置(对象属性中的fileName)。
	 * 
	 * @param attachmentId
	 *            附件的id。
	 * @param is
	 *            保存附件数据内容要用的数据流。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 * @throws ObjectNotExistException
	 *             当指定id的附件不存在，则抛出该异常。
	 */
	public void saveAttachmentContent(String attachmentId, InputStream is)
		throws DataAccessException, ObjectNotExistException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(attachmentId,
			"attachmentId");

		if ("".equals(attachmentId))
		{
			throw new IllegalArgumentException("attachmentId");
		}
		// Only the content changes here; the cached Attachment object is not touched.
		this.attachmentManager.saveAttachmentContent(attachmentId, is);
	}

	/**
	 * 功能:更新一个附件。<br>
	 * 
	 * @param attachment
	 *            附件。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 * @throws ObjectNotExistException
	 *             当试图更新不存在的附件时抛出该异常。
	 */
	public void update(Attachment attachment) throws DataAccessException,
		ObjectNotExistException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(attachment,
			"attachment");

		try
		{
			// Evicting before the store update means that if the update throws, no stale copy
			// remains and the next get reloads from the store.
			this.getCache().remove(attachment.getId());
		}
		catch (CacheException e)
		{
		}
		this.attachmentManager.update(attachment);
		try
		{
			// The caller's object is cached as the updated state, keyed by its id.
			this.getCache().add(attachment.getId(), attachment);
		}
		catch (CacheException e)
		{
		}
	}
}
