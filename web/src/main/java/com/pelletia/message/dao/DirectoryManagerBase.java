/*
 * Implements the object-returning child queries and the extended-attribute lookup for
 * DirectoryManager subclasses. Each getChildren variant takes ids from the matching abstract id
 * query and maps them to Directory objects through get. Extended attributes are handled by one
 * ExtAttributesManager, held in a static field shared by all instances and set up on first use for
 * the directory type with the field names from configuration.
 */
package com.pelletia.message.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.DirectoryQueryCondition;
import com.pelletia.message.MessageException;
import com.pelletia.message.config.ExtendFieldsConfig;
import com.pelletia.message.config.MessageConfig;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public abstract class DirectoryManagerBase implements DirectoryManager
{
	/**
	 * Static, so shared by all instances; assigned only by getExtAtributesManager, after init has
	 * run.
	 */
	private static ExtAttributesManager extAttributesManager = null;

	public final Iterator getChildren(String parentId, String type,
		DirectoryQueryCondition condition) throws DataAccessException
	{
		Iterator ids = this.getChildrenIds(parentId, type, condition);
		return new LazyLoadIterator(ids, new ObjectFetch()
			{
				public Object fetch(Object key)
				{
					try
					{
						// Resolved through the subclass's get; checked failures are rethrown as
						// RuntimeException because fetch declares none.
						return DirectoryManagerBase.this.get((String) key);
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

	public final Iterator getChildren(String parentId, String type)
		throws DataAccessException
	{
		Iterator ids = this.getChildrenIds(parentId, type);
		return new LazyLoadIterator(ids, new ObjectFetch()
			{
				public Object fetch(Object key)
				{
					try
					{
						return DirectoryManagerBase.this.get((String) key);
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

	public final Iterator getChildrenByType(String parentId, String type)
		throws DataAccessException
	{
		Iterator ids = this.getChildrenIdsByType(parentId, type);
		return new LazyLoadIterator(ids, new ObjectFetch()
			{
				public Object fetch(Object key)
				{
					try
					{
						return DirectoryManagerBase.this.get((String) key);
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

	protected static synchronized ExtAttributesManager getExtAtributesManager() throws DataAccessException
	{
		// Synchronized so only one thread builds the manager; the field is set only after init, so
		// an exception from the factory or init leaves it null and the next call retries.
		if (extAttributesManager == null)
		{
			ExtAttributesManager manager;
			try
			{
				manager = ManagerFactory.getExtAttributesManager();
			}
			catch (MessageException e)
			{
				throw new DataAccessException(e);
			}
			
			ExtendFieldsConfig fields = MessageConfig.getMessageConfig()
				.getDirectory().getExtendFields();
			
			Collection fieldNames = null;
			
			// Without extended fields in the configuration the manager is initialised with an
			// empty list of names instead of null.
			if (fields == null)
			{
				fieldNames = new ArrayList();
			}
			else
			{
				fieldNames = fields.getFieldNamesCollection();
			}
			
			manager.init(ExtAttributeTypesConstants.MESS_DIRECTORY,
				fieldNames);
			extAttributesManager = manager;
		}
		return extAttributesManager;
	}

	public final Map getExtAttributes(String id) throws DataAccessException,
		ObjectNotExistException
	{

		// Null is rejected here, while an empty id is handed to the manager unchanged.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(id,
			"directoryId");

		return getExtAtributesManager().getExtAttributes(id);
	}
}
