/*
 * Stores and reads directional links between messages, where a row pairs a source message id with
 * a related message id. Callers use one shared instance from getMessageRelationManager, and it
 * delegates all storage work to a MessageRelationDAO. The id lookups return the DAO's iterator
 * directly. The message lookups pair those ids with a callback that loads each BaseMessage inside
 * a LazyLoadIterator.
 */
package com.pelletia.message.extend;

import com.pelletia.message.MessageException;
import com.pelletia.message.base.BaseMessage;
import com.pelletia.message.extend.dao.MessageRelationDAO;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.Iterator;

/**
 * 消息关联逻辑类
 * 
 */
public class MessageRelationManager {
    /**
     * 数据操作对象
     */
    private MessageRelationDAO messageRelationDAO = null;

    /**
     * 单件变量
     */
    private static MessageRelationManager messageRelationManager = null;

    /**
     * 
     * 构造函数,建立无参数
     * 
     */
    private MessageRelationManager() {
        // The DAO is created once, and because the manager is shared, every caller uses this one
        // DAO.
        messageRelationDAO = new MessageRelationDAO();
    }

    /**
     * 通过relationedMessageId取得原消息Ids
     * @param relationedMessageId
     * @return Iterator
     * @throws Exception
     */
    public Iterator getMessageIds(String relationedMessageId) throws Exception {
        // This looks up by the related side: for relationedMessageId it returns the ids of the
        // messages that link to it.
        return messageRelationDAO.getMessageIds(relationedMessageId);
    }

    /**
     * 取得messageRelationManager对象
     * @return messageRelationManager
     */
    public static MessageRelationManager getMessageRelationManager() {
        // The manager is built on the first call and that same object is returned afterwards.
        if (messageRelationManager == null) {
            messageRelationManager = new MessageRelationManager();
        }
        return messageRelationManager;
    }

    /**
     * 取得原消息对象根据消息Id
     * @param relationedMessageId
     * @return Iterator
     * @throws Exception
     */
    public Iterator getMessages(String relationedMessageId) throws Exception {
        // The ids are queried immediately, while the messages themselves are loaded only when the
        // callback runs. A MessageException from loading a message is rethrown as an unchecked
        // RuntimeException, because fetch declares no checked exceptions.
        return new LazyLoadIterator(getMessageIds(relationedMessageId), new ObjectFetch() {
            public Object fetch(Object o) {
                try {
                    return BaseMessage.getMessage((String) o);
                } catch (MessageException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }


    /**
     * 通过messageId取得RelationedMessageIds
     * @param messageId
     * @return Iterator
     * @throws Exception
     */
    public Iterator getRelationedMessageIds(String messageId) throws Exception {
        // This is the forward lookup: the ids of the messages that messageId links to.
        return messageRelationDAO.getRelationedMessageIds(messageId);
    }

    /**
     * 取得关联消息对象根据消息Id
     * @param messageId
     * @return Iterator
     * @throws Exception
     */
    public Iterator getRelationedMessages(String messageId) throws Exception {
        // This works like getMessages, but it starts from the source message and loads its linked
        // messages.
        return new LazyLoadIterator(getRelationedMessageIds(messageId), new ObjectFetch() {
            public Object fetch(Object o) {
                try {
                    return BaseMessage.getMessage((String) o);
                } catch (MessageException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * 通过原消息id删除关联信息
     * @param messageId
     * @throws Exception
     */
    public void remove(String messageId) throws Exception {
        // This removes all links that start at messageId. The DAO treats zero deleted rows as an
        // error.
        messageRelationDAO.remove(messageId);
    }

    /**
     * 通过关联消息id删除关联信息
     * @param relationedMessageId
     * @throws Exception
     */
    public void removeByRelationedMessage(String relationedMessageId) throws Exception {
        // This removes all links that end at relationedMessageId, and it also fails when nothing
        // was deleted.
        messageRelationDAO.removeByRelationedMessage(relationedMessageId);
    }

    /**
     * 保存消息关联信息
     * @param messageId
     * @param relationedMessageId
     * @throws Exception
     */
    public void save(String messageId, String relationedMessageId) throws Exception {
        // This adds one link row and does not check whether that pair already exists.
        messageRelationDAO.add(messageId, relationedMessageId);
    }

}
