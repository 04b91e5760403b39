/*
 * Builds getList for any content template manager by handing LazyLoadIterator the ids from
 * getListIds(type) and a fetch callback that resolves each id through get.
 */
package com.pelletia.message.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.Iterator;

/**
 * <p>
 * 文档名 ContentTempletManagerBase.java<br>
 * 包名 com.pelletia.message.dao<br>
 * <br>
 * 类名 ContentTempletManagerBase <br>
 * </p>
 * 内容模板管理器的基类<br>
 * 
 */
public abstract class ContentTempletManagerBase implements ContentTempletManager
{

	/**
	 * 功能:获得指定类型的所有内容模板。<br>
	 * 当内容模板很多时会形成大量的I/0开销。<br>
	 * 
	 * @return 包含所有内容模板的迭代器。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 */
	public final Iterator getList(String type) throws DataAccessException
	{
		Iterator ids = this.getListIds(type);
		return new LazyLoadIterator(ids, new ObjectFetch()
			{
				public Object fetch(Object key)
				{
					try
					{
						// Dispatches to the subclass's get, so a caching wrapper serves these
						// lookups; checked failures become RuntimeException because fetch declares
						// none.
						return ContentTempletManagerBase.this.get((String) key);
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
