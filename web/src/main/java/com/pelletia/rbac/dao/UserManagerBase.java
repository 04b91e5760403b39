/*
 * Supplies the user lookups that can be built from the abstract id queries. Member ids from
 * getUserIds are resolved into User objects one by one through get(String). Extended attributes
 * are read from an ExtAttributesManager shared by all instances, which is created and initialised
 * once, under the class lock, from the RBAC user configuration.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.config.ExtendFieldsConfig;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public abstract class UserManagerBase extends RBACBaseManager
		implements
			UserManager
{

	private static ExtAttributesManager extAttributesManager = null;

	protected static synchronized ExtAttributesManager getExtAtributesManager() throws DataAccessException
	{
		// Only the first call builds the manager; the field is assigned after init, so other
		// callers never receive an uninitialised one.
		if (extAttributesManager == null)
		{
			ExtendFieldsConfig extendFieldsConfig = RBACConfig.getRBACConfig().getUser()
					.getExtendFields();
			ExtAttributesManager manager;
			try
			{
				manager = RBACManagerFactoryBase
						.getRBACManagerFactory().getExtAttributesManager(
								extendFieldsConfig == null ? null : extendFieldsConfig.getManagerClass());
			}
			catch (RBACException ex)
			{
				throw new DataAccessException(ex);
			}
			Collection fieldNamesCollection = null;
			if (extendFieldsConfig == null)
			{
				fieldNamesCollection = new ArrayList();
			}
			else
			{
				fieldNamesCollection = extendFieldsConfig.getFieldNamesCollection();
			}
			manager.init("RBAC_USER", fieldNamesCollection);
			extAttributesManager = manager;
		}
		return extAttributesManager;
	}

	public UserManagerBase()
	{

	}

	/**
	 * Returns the extended attributes of the user with the given id.
	 * 
	 * @param userId
	 *            String
	 * @throws DataAccessException
	 * @return Map
	 * @throws ObjectNotExistException
	 */
	public final Map getExtAttributes(String userId)
			throws DataAccessException,
				ObjectNotExistException
	{
		// A null id is rejected by ExceptionUtil before the attribute store is reached.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(userId, "userId");
		return getExtAtributesManager().getExtAttributes(userId);
	}

	public final PageResult getUsers(String groupId, PageCondition pageCondition)
			throws DataAccessException
	{
		PageResult pageResult = getUserIds(groupId, pageCondition);
		java.util.Iterator userIds = pageResult.getPageIterator();
		// Keeps the paging data of the id query and only swaps its page iterator for one that
		// loads each user; a missing user or a storage failure is rethrown unchecked.
		pageResult.setPageIterator(new LazyLoadIterator(userIds, new ObjectFetch()
		{
			public Object fetch(Object id)
			{
				try
				{
					// Goes through the subclass's get, so any caching it does applies here.
					return UserManagerBase.this.get((String) id);
				}
				catch (ObjectNotExistException onex)
				{
					throw new RuntimeException(onex);
				}
				catch (DataAccessException dae)
				{
					throw new RuntimeException(dae);
				}
			}
		}));
		return pageResult;
	}

	public final java.util.Iterator getUsers(String groupId)
			throws DataAccessException
	{
		Iterator userIds = getUserIds(groupId);
		return new LazyLoadIterator(userIds, new ObjectFetch()
		{
			public Object fetch(Object id)
			{
				try
				{
					return UserManagerBase.this.get((String) id);
				}
				catch (ObjectNotExistException onex)
				{
					throw new RuntimeException(onex);
				}
				catch (DataAccessException dae)
				{
					throw new RuntimeException(dae);
				}
			}
		});
	}
}
