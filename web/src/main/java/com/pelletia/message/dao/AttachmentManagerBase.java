/*
 * Builds getAttachments for any attachment manager from two subclass methods: getAttachmentIds
 * supplies the ids and get turns each id into an Attachment, wired together through
 * LazyLoadIterator and a fetch callback.
 */
package com.pelletia.message.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.Iterator;

/**
 * <p>
 * 文档名 AttachmentManagerBase.java<br>
 * 包名 com.pelletia.message.dao<br>
 * <br>
 * 类名 AttachmentManagerBase <br>
 * </p>
 * 附件操作的基类<br>
 * 
 */
public abstract class AttachmentManagerBase implements AttachmentManager
{

	/**
	 * 功能:获得一个消息所包含的所有附件。<br>
	 * 
	 * @param messageId
	 *            消息id。
	 * @return 消息包含的所有附件的迭代器。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 */
	public final Iterator getAttachments(String messageId)
		throws DataAccessException
	{
		Iterator ids = this.getAttachmentIds(messageId);
		return new LazyLoadIterator(ids, new ObjectFetch()
			{
				public Object fetch(Object key)
				{
					try
					{
						// Dispatches to the subclass's get, such as a cache-backed one; checked
						// failures become RuntimeException because fetch declares none.
						return AttachmentManagerBase.this.get((String) key);
					}
					catch (ObjectNotExistException e)
					{
						throw new RuntimeException(e);
					}
					catch (DataAccessException e)
					{
						throw new RuntimeException(e);
					}

				}
			});
	}
}
