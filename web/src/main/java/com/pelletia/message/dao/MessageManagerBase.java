/*
 * Implements the parts of MessageManager that can be built from a few operations left to
 * subclasses: get by id, the id queries and getNearbyMessageId. Each message-returning method
 * first obtains ids and then wraps them in a LazyLoadIterator whose ObjectFetch maps each id to a
 * Message through get. Full-text id search goes to one of three configured search engines.
 * Extended attributes come from one shared ExtAttributesManager that is initialised for the
 * MESS_MESSAGE type on first use and kept in a static field. These methods are final, so
 * subclasses cannot override them.
 */
package com.pelletia.message.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.Message;
import com.pelletia.message.MessageException;
import com.pelletia.message.MessageQueryCondition;
import com.pelletia.message.config.ExtendFieldsConfig;
import com.pelletia.message.config.MessageConfig;
import com.pelletia.message.search.SearchEngine;
import com.pelletia.message.search.SearchException;
import com.pelletia.message.search.SearchUtil;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;
import com.pelletia.util.page.Page;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public abstract class MessageManagerBase implements MessageManager {

	/**
	 * 
	 * @see com.pelletia.message.dao.MessageManager#getChildren(java.lang.String)
	 */
	public final Iterator getChildren(String messageId) throws DataAccessException {
		// The ids come from the subclass's getChildrenIds, and each one is turned into a Message
		// by the fetch callback below.
		Iterator ids = getChildrenIds(messageId);
		
		return new LazyLoadIterator(ids, new ObjectFetch(){
			// ObjectFetch.fetch declares no checked exceptions, so failures from get are rethrown
			// as RuntimeException with the original as the cause. Callers that iterate must catch
			// RuntimeException to see a missing or unreadable message.
			public Object fetch(Object id) {
				try{
					return MessageManagerBase.this.get((String)id);
				} catch(ObjectNotExistException e){
					throw new RuntimeException(e);
				} catch (DataAccessException e) {
					throw new RuntimeException(e);
				}
			}			
		});
	}
	
	/**
	 * 取得扩展属性管理器
	 * 
	 * @return 扩展属性管理器
	 * @throws DataAccessException
	 */
	protected static synchronized ExtAttributesManager getExtAtributesManager()
			throws DataAccessException {
		// Because the method is static synchronized, concurrent first calls build and initialise
		// only one manager.
		if (null == extAttributesManager) {
			ExtAttributesManager manager = null;
			try {
				// ManagerFactory returns a new instance on each call, so the static field here is
				// the only cache.
				manager = ManagerFactory
						.getExtAttributesManager();
			} catch (MessageException e) {
				throw new DataAccessException(e);
			}
			
			ExtendFieldsConfig config = MessageConfig.getMessageConfig()
					.getMessage().getExtendFields();
			
			Collection fieldNames = null;
			// When the message config has no extend-fields section, init still runs, but with an
			// empty collection of field names.
			if(null == config){
				fieldNames = new ArrayList();
			} else {
				fieldNames = config.getFieldNamesCollection();				
			}
			
			// init runs before the manager is stored. If init throws, the field stays null and the
			// next call retries from the start.
			manager.init("MESS_MESSAGE", fieldNames);
			extAttributesManager = manager;
		}
		return extAttributesManager;
	}

	
	
	/**
	 * @see com.pelletia.message.dao.MessageManager#getExtAttributes(java.lang.String)
	 * @return {@link com.pelletia.message.dao.MessageManager#getExtAttributes(java.lang.String)}
	 * @throws DataAccessException
	 *             操作数据库时发生异常抛出此异常
	 * @exception ObjectNotExistException
	 *                如果指定的消息不存在，则抛出此异常
	 */
	public final Map getExtAttributes(String messageId)
			throws DataAccessException, ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(messageId, "messageId");
		// A null messageId is rejected before the shared manager is created or consulted.
		return getExtAtributesManager().getExtAttributes(messageId);
	}
	
	/**
	 * 
	 * @see com.pelletia.message.dao.MessageManager#getMessageIds(java.lang.String[],
	 *      java.lang.String, boolean,
	 *      com.pelletia.util.page.Page)
	 */
	public final void getMessageIds(String[] fields, String condition,
			boolean keyWord, Page page) throws DataAccessException {
		SearchEngine searchEngine = null;
		// The engine is chosen as follows. If keyWord is true, the search config is used. If
		// keyWord is false and issType is "0", the inner search is used. With keyWord false and
		// any other issType, such as "1", the outer search is used.
		if (keyWord) {
			searchEngine = SearchEngine.getSearchEngine(MessageConfig
					.getMessageConfig().getSearch());
		} else {
			if (MessageConfig.getMessageConfig().getIssType().equals("0")) {
				// 内部
				searchEngine = SearchEngine.getSearchEngine(MessageConfig
						.getMessageConfig().getInnerSearch());
			} else {
				// 外部
				searchEngine = SearchEngine.getSearchEngine(MessageConfig
						.getMessageConfig().getOuterSearch());
			}
		}
		try {
			// The inner finally releases the engine whether search succeeds or throws. The outer
			// catch turns a SearchException from either call into a DataAccessException.
			try {
				searchEngine.getSearcher().search(fields, condition, page);
			} finally {
				searchEngine.realese();
			}
		} catch (SearchException e) {
			throw new DataAccessException(e);
		}
	}
	
	/**
	 * 
	 * @see com.pelletia.message.dao.MessageManager#getMessages(java.lang.String,
	 *      boolean, com.pelletia.message.MessageQueryCondition)
	 */
	public final Iterator getMessages(String parentId, boolean isRoot, MessageQueryCondition condition) throws DataAccessException{
		Iterator ids = getMessageIds(parentId, isRoot, condition);
		return new LazyLoadIterator(ids, new ObjectFetch() {
			public Object fetch(Object id) {
				try {
					return MessageManagerBase.this.get((String) id);
				} catch (ObjectNotExistException e) {
					throw new RuntimeException(e);
				} catch (DataAccessException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
	
	/**
	 * 
	 * @see com.pelletia.message.dao.MessageManager#getMessages(java.lang.String[],
	 *      java.lang.String, boolean,
	 *      com.pelletia.util.page.Page)
	 */
	public final void getMessages(String[] fields, String condition,
			boolean keyWord, Page page) throws DataAccessException {
		// getMessageIds fills the page with ids first. The data is then replaced with a lazy
		// iterator of messages, and the page's existing page count is passed back unchanged.
		getMessageIds(fields, condition, keyWord, page);

		Iterator ids = page.getData();
		page.setData(new LazyLoadIterator(ids, new ObjectFetch() {
			public Object fetch(Object id) {
				try {
					// Ids from the search index pass through SearchUtil.toSearchableId with the
					// base message class name before get is called.
					String messageId = SearchUtil.toSearchableId((String) id,
							"com.pelletia.message.base.BaseMessage");
					return MessageManagerBase.this.get(messageId);
				} catch (ObjectNotExistException e) {
					throw new RuntimeException(e);
				} catch (DataAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}), page.getPageCount());
	}
	
	/**
	 * 
	 * @see com.pelletia.message.dao.MessageManager#getMessages(java.lang.String[],
	 *      com.pelletia.message.MessageQueryCondition,
	 *      com.pelletia.util.page.PageCondition)
	 */
	public final PageResult getMessages(String[] fields, MessageQueryCondition condition,
			PageCondition pageCondition) throws DataAccessException {
		PageResult result = null;

		result = getMessageIds(fields, condition, pageCondition);
		// The PageResult from the id query is reused, so its paging fields stay as they are and
		// only the iterator changes from ids to messages.
		result.setPageIterator(new LazyLoadIterator(
				result.getPageIterator(), new ObjectFetch() {
					public Object fetch(Object id) {
						try {
							return MessageManagerBase.this.get((String) id);
						} catch (ObjectNotExistException e) {
							throw new RuntimeException(e);
						} catch (DataAccessException e) {
							throw new RuntimeException(e);
						}
					}
				}));

		return result;
	}
	
	
	/**
	 * 
	 * @see com.pelletia.message.dao.MessageManager#getMessages(java.lang.String, boolean,
	 *      com.pelletia.message.MessageQueryCondition,
	 *      com.pelletia.util.page.PageCondition)
	 */
	public final PageResult getMessages(String parentId, boolean isRoot,
			MessageQueryCondition condition, PageCondition pageCondition)
			throws DataAccessException {
		PageResult result = null;
		// As above, the subclass's paged id query supplies the result, and only its iterator is
		// swapped for one that loads each message through get.
		result = getMessageIds(parentId, isRoot, condition, pageCondition);
		result.setPageIterator(new LazyLoadIterator(result.getPageIterator(),
				new ObjectFetch() {
					public Object fetch(Object item) {
						try {
							return MessageManagerBase.this.get((String) item);
						} catch (ObjectNotExistException e) {
							throw new RuntimeException(e);
						} catch (DataAccessException e) {
							throw new RuntimeException(e);
						}
					}
				}));
		return result;
	}
	
	
	/**
	 * 
	 * @see com.pelletia.message.dao.MessageManager#getNearbyMessage(java.lang.String,
	 *      boolean, java.lang.String, boolean,
	 *      com.pelletia.message.MessageQueryCondition)
	 */
	public final Message getNearbyMessage(String parent, boolean isRoot,
			String current, boolean forward, MessageQueryCondition consitions)
			throws DataAccessException {
		try{
			// An ObjectNotExistException from either getNearbyMessageId or get is caught here. In
			// both cases the method returns null instead of throwing.
			return get(getNearbyMessageId(parent, isRoot, current, forward, consitions));
		} catch(ObjectNotExistException e){
			return null;
		}
	}
	
	/**
	 * This static field is shared by every subclass and instance, and it is written only inside
	 * the synchronized getExtAtributesManager.
	 */
	private static ExtAttributesManager extAttributesManager = null;
}
