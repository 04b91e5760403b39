/*
 * Wraps another MessageManager and adds work around its CRUD calls: argument checks, generated ids
 * and order keys, timestamps, a lazily created cache of Message objects, and up to three search
 * indexes (general, inner, outer). Writes run in a fixed order: the delegate first, then extended
 * attributes, then the search indexes, then the cache, so a failure in an early step skips the
 * later ones. Every state-changing method except add evicts the cached entry before delegating, so
 * the next get reloads from the delegate; add and update put the fresh object back. Cache failures
 * are swallowed, while search failures are rethrown as DataAccessException; count and id queries
 * pass straight through.
 */
package com.pelletia.message.dao;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.Message;
import com.pelletia.message.MessageException;
import com.pelletia.message.MessageQueryCondition;
import com.pelletia.message.base.BaseMessageWrapper;
import com.pelletia.message.config.MessageConfig;
import com.pelletia.message.search.SearchEngine;
import com.pelletia.message.search.SearchException;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Date;
import java.util.Iterator;

public class MessageManagerWrapper extends MessageManagerBase {

	/**
	 * <p><b>变量说明</b></p>
	 * Message对象缓存
	 */
	private ObjectCache messageCache = null;

	/**
	 * <p><b>变量说明</b></p>
	 * 实现CRUD功能的类
	 */
	private MessageManager messageManager = null;

	/**
	 * <p><b>方法说明</b></p>
	 * 创建MessageManagerWrapper
	 * @param messageManager
	 */
	MessageManagerWrapper(MessageManager messageManager) {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(
			messageManager,
			"messageManager");
		// Nesting one wrapper inside another is refused: the inner add would generate a second id
		// and order key and index the message again, and every cache and index step would run
		// twice.
		if (messageManager instanceof MessageManagerWrapper) {
			throw new IllegalArgumentException(
				"Parameter MessageManager cannot be instance of MessageManagerWrapper!");
		}
		this.messageManager = messageManager;
	}
	
	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageManager#add(com.pelletia.message.Message)
	 */
	public void add(Message message) throws DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(message, "message");
		try {
			// The id comes from the configured message key generator applied to the message
			// itself, overwriting any id the caller set.
			String id = (String) MessageObjectKeyGeneratorFactory
				.getMessageObjectKeyGeneratorFactory()
				.getMessageKeyGenerator()
				.getKey(message);
			message.setId(id);
			// An empty parentId is replaced by the new id, so a message added without a parent
			// points to itself; a null parentId is left as it is.
			if("".equals(message.getParentId()))
				message.setParentId(id);
			// The normal order key is a second, separate key from the same generator; update draws
			// a new one the same way whenever a message is saved outside the published state or
			// enters it.
			message.setNormalOrder(
				(String) MessageObjectKeyGeneratorFactory
					.getMessageObjectKeyGeneratorFactory()
					.getMessageKeyGenerator()
					.getKey(""));
		} catch (Throwable e) {
			throw new DataAccessException(e);
		}
		// Both times are set to the current moment, replacing whatever the caller supplied.
		message.setIssTime(new Date());
		message.setModifyTime(new Date());
		
		// If the delegate's add throws, extended attributes, indexes and cache are left untouched.
		this.getMessageManager().add(message);
  
		// Attributes are written only after the row exists, keyed by the generated id.
		this.getExtAtributesManager().updateExtAttributes(message.getId(), message.getAttributes());
  
		try {
			// Indexable messages always go into the general index; only a message in state
			// "publish" also goes into the inner or outer index, picked by issType: "0" inner, "1"
			// outer, "2" both, any other value neither. Example: a published message with issType
			// "1" ends up in the general and outer indexes.
			if(isIndexable(message)){
				SearchEngine generalSession = SearchEngine.getSearchEngine(
					MessageConfig.getMessageConfig().getSearch());
				try {
					// The finally block releases the general session even when indexing throws.
					generalSession.getIndexer().index(message);
				} finally {
					generalSession.realese();
				}
				if("publish".equals(message.getState())){
					if("0".equals(message.getIssType())){
						SearchEngine innerSession = SearchEngine.getSearchEngine(
							MessageConfig.getMessageConfig().getInnerSearch());
						innerSession.getIndexer().index(message);
						innerSession.realese();
					}
					else{
						if("1".equals(message.getIssType())){
							SearchEngine outerSession = SearchEngine.getSearchEngine(
								MessageConfig.getMessageConfig().getOuterSearch());
							outerSession.getIndexer().index(message);
							outerSession.realese();
						}
						else{
							if("2".equals(message.getIssType())){
								SearchEngine innerSession = SearchEngine.getSearchEngine(
									MessageConfig.getMessageConfig().getInnerSearch());
								innerSession.getIndexer().index(message);
								innerSession.realese();
								SearchEngine outerSession = SearchEngine.getSearchEngine(
									MessageConfig.getMessageConfig().getOuterSearch());
								outerSession.getIndexer().index(message);
								outerSession.realese();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// A search failure here is reported after the delegate has already stored the message
			// and its attributes, and the cache step below is skipped.
			throw new DataAccessException(e);
		}
  		try {
			// The cache is filled with the object just stored; a cache failure only means the next
			// get reads from the delegate.
			getMessageCache().add(message.getId(), message);
		} catch (CacheException e) {
			/* ignore */
		}
    
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageManager#addHitCount(java.lang.String)
	 */
	public void addHitCount(String id)
		throws DataAccessException, ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(id, "messageId");
		try {
			// Evicting first means the next get reloads the counter from the delegate instead of
			// serving the cached copy.
			getMessageCache().remove(id);
		} catch (CacheException e) {
			/* ignore */
		}
		this.getMessageManager().addHitCount(id);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageManager#addReplyCount(java.lang.String)
	 */
	public void addReplyCount(String id)
		throws DataAccessException, ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(id, "messageId");
		try {
			getMessageCache().remove(id);
		} catch (CacheException e) {
			/* ignore */
		}
		this.getMessageManager().addReplyCount(id);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageManager#changeMessageHot(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void changeMessageHot(
		String id,
		String operator,
		String role)
		throws DataAccessException, ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(id, "messageId");
		try {
			getMessageCache().remove(id);
		} catch (CacheException e) {
			/* ignore */
		}
		this.getMessageManager().changeMessageHot(id, operator, role);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageManager#changeMessageNormal(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void changeMessageNormal(
		String id,
		String operator,
		String role)
		throws DataAccessException, ObjectNotExistException {
		try {
			getMessageCache().remove(id);
		} catch (CacheException e) {
			/* ignore */
		}
		this.getMessageManager().changeMessageNormal(id, operator, role);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageManager#changeMessageRecommandatory(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void changeMessageRecommandatory(
		String id,
		String operator,
		String role)
		throws DataAccessException, ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(id, "messageId");
		try {
			getMessageCache().remove(id);
		} catch (CacheException e) {
			/* ignore */
		}
		this.getMessageManager().changeMessageRecommandatory(id, operator, role);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageManager#changeMessageState(java.lang.String, java.lang.String)
	 */
	public void changeMessageState(String id, String state)
		throws DataAccessException, ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(id, "messageId");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(state, "messageState");
		// The current message is read before anything changes, because the index decision below
		// needs its old state; this read may itself refill the cache, which the next step clears.
		Message message = this.get(id);
		try {
			getMessageCache().remove(id);
		} catch (CacheException e) {
			/* ignore */
		}
		this.getMessageManager().changeMessageState(id, state);
  		try {
  			// Both inner and outer sessions are opened on every call, even when no index work
  			// follows, and are released together in the finally block.
  			SearchEngine innerSession = SearchEngine.getSearchEngine(
  				MessageConfig.getMessageConfig().getInnerSearch());
  			SearchEngine outerSession = SearchEngine.getSearchEngine(
  				MessageConfig.getMessageConfig().getOuterSearch());
  			try {
  			// Only a change across the "publish" boundary touches the indexes. Old state not
  			// "publish" and new state "publish": an indexable message is indexed into inner, outer
  			// or both by issType, as in add. Old state "publish" and new state anything else: the
  			// message is unindexed from both inner and outer, without an isIndexable check.
  			// Publish to publish, or non-publish to non-publish, does nothing, and the general
  			// index is never touched here.
  			if(!"publish".equals(message.getState())){
  				//非发布
  				if("publish".equals(state) && isIndexable(message)){
  					//改成发布
  					if("0".equals(message.getIssType())){
  						innerSession.getIndexer().index(message);
  					}
  					else{
  						if("1".equals(message.getIssType())){
  							outerSession.getIndexer().index(message);
  						}
  						else{
  							if("2".equals(message.getIssType())){
  								innerSession.getIndexer().index(message);
  								outerSession.getIndexer().index(message);
  							}
  						}
  					}
  				}
  	
  			}
  			else{
  				//为发布状态
  				if(!"publish".equals(state)){
  					//改成非发布
  					innerSession.getIndexer().unIndex(message);
  					outerSession.getIndexer().unIndex(message);
  				}
  			}
  			} finally {
  				innerSession.realese();
  				outerSession.realese();
  			}
  			} catch (SearchException e) {
  				// Only SearchException is wrapped; the delegate's state change has already
  				// happened when it is thrown.
  				throw new DataAccessException(e);
  			}
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageManager#changeMessageTop(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void changeMessageTop(String id, String operator, String role)
		throws DataAccessException, ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(id, "messageId");
		try {
			getMessageCache().remove(id);
		} catch (CacheException e) {
			/* ignore */
		}
		this.getMessageManager().changeMessageTop(id, operator, role);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageManager#get(java.lang.String)
	 */
	public Message get(String id)
		throws DataAccessException, ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(id, "messageId");
		Message message = null;
		try {
			// A CacheException is treated like a miss, so get still works when the cache cannot be
			// created.
			message = (Message) getMessageCache().get(id);
		} catch (CacheException e) {
		}
		if (message == null) {
			// On a miss the delegate's copy is loaded and cached under its own id for later calls.
			message = this.getMessageManager().get(id);
			try {
				getMessageCache().add(message.getId(), message);
			} catch (CacheException e1) {
			}
		}
		return message;

	}

	/**
	 * 按需创建Message对象缓存
	 */
	private ObjectCache getMessageCache() throws CacheException {
		// Created on first use from the message cache settings in MessageConfig; if creation
		// throws, the field stays null and the next call tries again.
		if (messageCache == null) {
			messageCache =
				CacheManager.getCacheManager().createObjectCache(
					MessageConfig.getMessageConfig().getMessage().getCache());
		}
		return messageCache;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageManager#getChildrenIds(java.lang.String)
	 */
	public Iterator getChildrenIds(String messageId) throws DataAccessException {
		// Both null and empty parent ids are rejected before the delegate is asked.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(messageId, "parentId");
		if("".equals(messageId)) 
			throw new IllegalArgumentException("parentId");
		return this.getMessageManager().getChildrenIds(messageId);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageManager#getContent(java.lang.String)
	 */
	public String getContent(String messageId)
		throws DataAccessException, ObjectNotExistException {
		// Passed through without argument checks; content is not taken from the cached Message.
		return this.getMessageManager().getContent(messageId);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageManager#getMessageCount(java.lang.String, boolean, com.pelletia.message.MessageQueryCondition)
	 */
	public int getMessageCount(
		String directoryId,
		boolean includeDescendentDirectories,
		MessageQueryCondition messageQueryCondition)
		throws DataAccessException {
		// Count and id queries bypass the cache and indexes and are forwarded unchanged.
		return this.getMessageManager().getMessageCount(
			directoryId,
			includeDescendentDirectories,
			messageQueryCondition);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageManager#getMessageIds(java.lang.String[], com.pelletia.message.MessageQueryCondition, com.pelletia.util.page.PageCondition)
	 */
	public PageResult getMessageIds(
		String[] directoryId,
		MessageQueryCondition condition,
		PageCondition page)
		throws DataAccessException {
		return this.getMessageManager().getMessageIds(directoryId, condition,
			page);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageManager#getMessageIds(java.lang.String, boolean, com.pelletia.message.MessageQueryCondition)
	 */
	public Iterator getMessageIds(
		String directoryId,
		boolean includeDescendentDirectories,
		MessageQueryCondition messageQueryCondition)
		throws DataAccessException {
		return this.getMessageManager().getMessageIds(
			directoryId,
			includeDescendentDirectories,
			messageQueryCondition);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageManager#getMessageIds(java.lang.String, boolean, com.pelletia.message.MessageQueryCondition, com.pelletia.util.page.PageCondition)
	 */
	public PageResult getMessageIds(
		String directoryId,
		boolean includeDescendentDirectories,
		MessageQueryCondition messageQueryCondition,
		PageCondition pageCondition)
		throws DataAccessException {
		return this.getMessageManager().getMessageIds(
			directoryId,
			includeDescendentDirectories,
			messageQueryCondition,
			pageCondition);
	}

	/**
	 * 返回messageManager
	 */
	public MessageManager getMessageManager() {
		return messageManager;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageManager#getNearbyMessageId(java.lang.String, boolean, java.lang.String, boolean, com.pelletia.message.MessageQueryCondition)
	 */
	public String getNearbyMessageId(
		String directoryId,
		boolean includeDescendentDirectories,
		String messageId,
		boolean next,
		MessageQueryCondition messageQueryCondition)
		throws DataAccessException, ObjectNotExistException {
		// Only the directory and message ids are required here; the query condition is passed on
		// as given.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(directoryId);
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(messageId);
		return this.getMessageManager().getNearbyMessageId(
			directoryId,
			includeDescendentDirectories,
			messageId,
			next,
			messageQueryCondition);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageManager#getThreadCount(java.lang.String, boolean, com.pelletia.message.MessageQueryCondition)
	 */
	public int getThreadCount(
		String directoryId,
		boolean includeDescendentDirectories,
		MessageQueryCondition messageQueryCondition)
		throws DataAccessException {
		return this.getMessageManager().getThreadCount(
			directoryId,
			includeDescendentDirectories,
			messageQueryCondition);
	}

	/**
	 * 所属目录类型不是"messserv"的消息才需要建立索引
	 */
	private boolean isIndexable(Message message) throws DataAccessException {
		try {
			// A message is indexable unless its directory's type equals "messserv"; a
			// MessageException while reading the directory becomes a DataAccessException, which
			// aborts the caller.
			return !"messserv".equals(message.getDirectory().getType());
		} catch (MessageException e) {
			throw new DataAccessException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageManager#remove(java.lang.String)
	 */
	public void remove(String messageId)
		throws DataAccessException, ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(messageId, "messageId");
		if("".equals(messageId)) 
			throw new IllegalArgumentException("messageId");
		try{
			// Attachments go first, one id at a time through the attachment manager from
			// ManagerFactory; a failure stops the removal before the message, its children or its
			// indexes are touched.
			Iterator it = ManagerFactory.getAttachmentManager().getAttachmentIds(messageId);
			while(it.hasNext()){
				ManagerFactory.getAttachmentManager().remove((String)it.next());
			}
  		}
  		catch(MessageException e){
  			throw new DataAccessException(e);
  		}
		try {
			// Both this cache and BaseMessageWrapper's cache are cleared for the id before
			// anything else is deleted.
			getMessageCache().remove(messageId);
			BaseMessageWrapper.clearCache(messageId);
		} catch (CacheException e) {
			/* ignore */
		}
		// Children are removed recursively, depth first, before the parent; each child passes
		// through this same method, so its attachments, cache entries, index entries, attributes
		// and row go too.
		for (Iterator i = getChildrenIds(messageId); i.hasNext();) {
			remove((String) i.next());
		}
		try {
			// The message is read straight from the delegate, not through get, so the cache entry
			// just cleared is not refilled; it supplies the directory type and the fields the
			// indexers need.
			Message message = this.getMessageManager().get(messageId);
			if(isIndexable(message)){	
				SearchEngine generalSession = SearchEngine.getSearchEngine(
					MessageConfig.getMessageConfig().getSearch());
				SearchEngine innerSession = SearchEngine.getSearchEngine(
					MessageConfig.getMessageConfig().getInnerSearch());
				SearchEngine outerSession = SearchEngine.getSearchEngine(
					MessageConfig.getMessageConfig().getOuterSearch());
				try {
				// An indexable message is unindexed from all three indexes whatever its state and
				// issType; the sessions are released in finally.
				generalSession.getIndexer().unIndex(message);
				innerSession.getIndexer().unIndex(message);
				outerSession.getIndexer().unIndex(message);
				} finally {
					generalSession.realese();
					innerSession.realese();
					outerSession.realese();
				}
			}
		} catch (SearchException e) {
			throw new DataAccessException(e);
		}
		// Attributes and then the row are deleted last, so a search failure above leaves the
		// message stored.
		this.getExtAtributesManager().removeExtAttritutes(messageId);
		this.getMessageManager().remove(messageId);
	}

	/**
	 * 设置messageManager
	 */
	public void setMessageManager(MessageManager messageManager) {
		this.messageManager = messageManager;
	}
	
	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageManager#update(com.pelletia.message.Message)
	 */
	public void update(Message message)
		throws DataAccessException, ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(message, "message");
		// The issue time and order key depend on the old and new state. New state "publish" over a
		// stored copy also in "publish": the original issue time is kept and the caller's normal
		// order is left alone. New state "publish" over a non-published copy, or any non-published
		// new state: issue time becomes now and a fresh order key is drawn. Example: saving a
		// draft as published stamps it with the current time and a new order key.
		if (message.getState().equals("publish")) {
			// The stored copy is read through get, which may serve it from the cache, before the
			// caches are cleared below.
			Message msg = this.get(message.getId());
			if (msg.getState().equals("publish")) {
				message.setIssTime(msg.getIssTime());
			} else {
				message.setIssTime(new Date());
				try {
					message.setNormalOrder(
						(String) MessageObjectKeyGeneratorFactory
							.getMessageObjectKeyGeneratorFactory()
							.getMessageKeyGenerator()
							.getKey(""));
				} catch (Exception e) {
					throw new DataAccessException(e);
				}
			}
		} else {
			message.setIssTime(new Date());
			try {
				message.setNormalOrder(
					(String) MessageObjectKeyGeneratorFactory
						.getMessageObjectKeyGeneratorFactory()
						.getMessageKeyGenerator()
						.getKey(""));
			} catch (Exception e) {
				throw new DataAccessException(e);
			}
		}
		message.setModifyTime(new Date());
	
		try {
			// Both caches are cleared before the delegate update so the old copy is not served
			// after the write.
			getMessageCache().remove(message.getId());
			BaseMessageWrapper.clearCache(message.getId());
		} catch (CacheException e) {
			/* ignore */
		}
		this.getMessageManager().update(message);		
  
		this.getExtAtributesManager().updateExtAttributes(message.getId(), message.getAttributes());
  
		try {
			// Re-indexing first removes the message from all three indexes, then adds it back to
			// the general index and, if published, to inner, outer or both by issType; this is how
			// a message that leaves the published state drops out of the inner and outer indexes.
			if(isIndexable(message)){	
				SearchEngine generalSession = SearchEngine.getSearchEngine(
					MessageConfig.getMessageConfig().getSearch());
				SearchEngine innerSession = SearchEngine.getSearchEngine(
					MessageConfig.getMessageConfig().getInnerSearch());
				SearchEngine outerSession = SearchEngine.getSearchEngine(
					MessageConfig.getMessageConfig().getOuterSearch());
				try {
				generalSession.getIndexer().unIndex(message);
				innerSession.getIndexer().unIndex(message);
				outerSession.getIndexer().unIndex(message);
				generalSession.getIndexer().index(message);
				if("publish".equals(message.getState())){
					if("0".equals(message.getIssType())){
						innerSession.getIndexer().index(message);
					}
					else{
						if("1".equals(message.getIssType())){
							outerSession.getIndexer().index(message);
						}
						else{
							if("2".equals(message.getIssType())){
								innerSession.getIndexer().index(message);
								outerSession.getIndexer().index(message);
							}
						}
					}
				}
				} finally {
					generalSession.realese();
					innerSession.realese();
					outerSession.realese();
				}
			}
		} catch (SearchException e) {
			throw new DataAccessException(e);
		}
  		try {
			// The updated object replaces the entry cleared above; a failure just leaves it
			// uncached.
			getMessageCache().add(message.getId(), message);
		} catch (CacheException e) {
			/* ignore */
		}
	}

}
