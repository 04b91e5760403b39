/*
 * Declares a receiver's view of the messages sent to it. It offers a count, a full listing, and a
 * listing filtered by a MessageQueryCondition and paged by a PageCondition. Per-message operations
 * mark a message as deleted, mark it as read, or remove it; marking a message deleted is a
 * separate call from removeMessage.
 */
package com.pelletia.message;

import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

public interface Receiver {
    /**
     * 获取接收信息数量
     */
    public int getMessagesCount() throws MessageException;

    /*获取所有该类型的接收信息*/
    public Iterator getMessages() throws MessageException;

    /*查询接收信息*/
    public PageResult getMessages(MessageQueryCondition queryCondition, PageCondition pageCondition) throws MessageException;

    /**
     * 标记删除
     * @param messageId 接收id
     */
    public void markMessageDeleteStatus(String messageId) throws MessageException;

    /**
     * 标记读取
     * @param messageId
     * @throws MessageException
     */
    public void markMessageReadStatus(String messageId) throws MessageException;

    /**
     * 删除消息
     * @param messageId
     */
    public void removeMessage(String messageId) throws MessageException;

}
