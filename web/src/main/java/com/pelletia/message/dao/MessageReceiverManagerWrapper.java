/*
 * Checks arguments and then forwards each call unchanged to the wrapped MessageReceiverManager.
 * The object-returning methods inherited from MessageReceiverManagerBase call this class's id
 * methods, so the same checks run there too: getMessages with an empty receiver id throws
 * IllegalArgumentException at once, before any iterator is built.
 */
package com.pelletia.message.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.message.MessageQueryCondition;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

public class MessageReceiverManagerWrapper extends MessageReceiverManagerBase {
	
	/**
	 * <p><b>变量说明</b></p>
	 * 消息接收者信息管理类
	 */
	private MessageReceiverManager manager = null;
	
	/**
	 * <p><b>方法说明</b></p>
	 * 创建消息接收者信息管理类Wrapper
	 * @param manager
	 */
	public MessageReceiverManagerWrapper(MessageReceiverManager manager){
		// A null delegate is rejected, so every forwarded call has a target.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(manager, "messageReceiverManager");		
		this.manager = manager;
	}
	
	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageReceiverManager#add(java.lang.String, java.lang.String)
	 */
	public void add(String messageId, String receiverId) throws DataAccessException {
		// Null and empty ids are both rejected; nothing reaches the delegate unless both pass.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(messageId, "messageId");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(receiverId, "userId");
		manager.add(messageId, receiverId);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageReceiverManager#changeStatus(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void changeStatus(String messageId, String userId, String status) throws DataAccessException {
		// messageId and userId must be non-null and non-empty before the status change is
		// forwarded.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(messageId, "messageId");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(userId, "userId");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(userId, "status");
		manager.changeStatus(messageId, userId, status);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageReceiverManager#getMessageIds(java.lang.String, com.pelletia.message.MessageQueryCondition, com.pelletia.util.page.PageCondition)
	 */
	public PageResult getMessageIds(String userId, MessageQueryCondition condition, PageCondition pageCondition) throws DataAccessException {
		// Only the condition and page are checked here; userId is passed on as given.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(condition, "messageQueryCondition");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(pageCondition, "pageCondition");
		return manager.getMessageIds(userId, condition, pageCondition);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageReceiverManager#getMessageIds(java.lang.String)
	 */
	public Iterator getMessageIds(String userId) throws DataAccessException {
		// Empty user ids are refused as well as null ones.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(userId, "userId");
		return manager.getMessageIds(userId);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageReceiverManager#getMessagesCount(java.lang.String)
	 */
	public int getMessagesCount(String userId) throws DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(userId, "userId");
		return manager.getMessagesCount(userId);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageReceiverManager#getReceiverIds(java.lang.String, java.lang.String)
	 */
	public Iterator getReceiverIds(String messageId, String status) throws DataAccessException {
		// status is not checked, so null or empty values reach the delegate as given.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(messageId, "messageId");
		return manager.getReceiverIds(messageId, status);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageReceiverManager#getReceiverIds(java.lang.String)
	 */
	public Iterator getReceiverIds(String userId) throws DataAccessException {
		// The single argument is checked as a non-empty id before the lookup is forwarded.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(userId, "userId");
		return manager.getReceiverIds(userId);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageReceiverManager#getStatus(java.lang.String, java.lang.String)
	 */
	public String getStatus(String messageId, String userId) throws DataAccessException {
		// Here only null is refused; empty strings are forwarded to the delegate.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(messageId, "messageId");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(userId, "userId");
		return manager.getStatus(messageId, userId);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.message.dao.MessageReceiverManager#remove(java.lang.String, java.lang.String)
	 */
	public void remove(String messageId, String userId) throws DataAccessException {
		// Both ids must be non-empty before the delegate removes the record.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(messageId, "messageId");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(userId, "userId");
		manager.remove(messageId, userId);
	}
}
