package com.pelletia.message.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.message.MessageQueryCondition;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

/**
 * Storage contract for message receivers: which user received which message, and each receiver's
 * processing status for it. The id methods return identifiers only. getMessages and getReceivers
 * return objects built from those identifiers. Paged variants take a query condition and a page
 * condition. The unpaged variants return every match. Status values are plain strings passed
 * through as given.
 */
public interface MessageReceiverManager {

	/**
	 * <p>	<b>方法说明</b></p>
	 * 添加接收者是一个人员的信息至消息接收者表
	 * </p>
	 * @param messageId
	 * @param receiverId
	 * @throws DataAccessException
	 */
	void add(String messageId, String receiverId) throws DataAccessException;

	/**
	 * <p>	<b>方法说明</b></p>
	 * 改变信息接收者对该信息的处理状态
	 * </p>
	 * @param messageId
	 * @param userId
	 * @param status
	 * @throws DataAccessException
	 */
	void changeStatus(String messageId, String userId, String status)
		throws DataAccessException;

	/**
	 * <p>	<b>方法说明</b></p>
	 * 得到此人收到的信息的ID
	 * </p>
	 * @param userId
	 * @param condition
	 * @param pageCondition
	 * @return
	 * @throws DataAccessException
	 */
	PageResult getMessageIds(
		String userId,
		MessageQueryCondition condition,
		PageCondition pageCondition) throws DataAccessException;

	/**
	 * <p><b>方法说明</b></p>
	 * 得到一个人收到的所有消息
	 * @param userId
	 * @return
	 * @throws DataAccessException
	 */
	Iterator getMessageIds(String userId) throws DataAccessException;

	/**
	 * <p>	<b>方法说明</b></p>
	 * 分页得到此人收到的消息
	 * </p>
	 * @param userId
	 * @param condition
	 * @param pageCondition
	 * @return
	 * @throws DataAccessException
	 */
	PageResult getMessages(
		String userId,
		MessageQueryCondition condition,
		PageCondition pageCondition) throws DataAccessException;

	/**
	 * <p><b>方法说明</b></p>
	 * 得到一个人收到的所有消息对象
	 * @param receiverId
	 * @return
	 * @throws DataAccessException
	 */
	Iterator getMessages(String receiverId) throws DataAccessException;

	/**
	 * <p>	<b>方法说明</b></p>
	 * 得到此人收到的消息数量
	 * </p>
	 * @param userId
	 * @return
	 * @throws DataAccessException
	 */
	int getMessagesCount(String userId) throws DataAccessException;

	/**
	 * <p><b>方法说明</b></p>
	 * 返回指定消息的所有接收者ID
	 * @param userId
	 * @return
	 * @throws DataAccessException
	 */
	Iterator getReceiverIds(String userId) throws DataAccessException;

	/**
	 * <p>	<b>方法说明</b></p>
	 * 得到指定消息中处理状态为指定状态的接收者ID
	 * </p>
	 * @param messageId
	 * @param status
	 * @return
	 * @throws DataAccessException
	 */
	Iterator getReceiverIds(String messageId, String status)	throws DataAccessException;

	/**
	 * <p><b>方法说明</b></p>
	 * 得到一个消息所有的接收者
	 * @param messageId
	 * @return
	 * @throws DataAccessException
	 */
	Iterator getReceivers(String messageId) throws DataAccessException;

	/**
	 * <p>	<b>方法说明</b></p>
	 * 得到一个消息中处理状态为指定状态的接收者
	 * </p>
	 * @param messageId
	 * @param status
	 * @return
	 * @throws DataAccessException
	 */
	Iterator getReceivers(String messageId, String status)
		throws DataAccessException;

	/**
	 * <p><b>方法说明</b></p>
	 * 查询当前消息接收者对消息的处理状态
	 * @param messageId
	 * @param userId
	 * @return
	 * @throws DataAccessException
	 */
	String getStatus(String messageId, String userId)
		throws DataAccessException;

	/**
	 * <p>	<b>方法说明</b></p>
	 * 从消息接收者表中删除信息接收者记录
	 * </p>
	 * @param messageId
	 * @param userId
	 * @throws DataAccessException
	 */
	void remove(String messageId, String userId) throws DataAccessException;

}
