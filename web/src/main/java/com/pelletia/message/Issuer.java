package com.pelletia.message;

import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

/**
 * 消息发送者
 *
 */
public interface Issuer {

     /**
     * 使用默认的消息模板，发送到一个接收者集合
     * @param messageCreateContext 信息创建上下文
     * @throws MessageException
     */
    public void issueMessage(MessageCreateContext messageCreateContext) throws MessageException;

    /**
     * 使用默认的消息模板，发送到一个接收者
     * @param message 消息
     * @param receiverGroup 接收者
     */
    public void issueMessage(Message message, ReceiverGroup receiverGroup) throws MessageException;

    /**
     * 获取所有给其他人发送的信息
     */
    public Iterator getMessages() throws MessageException;

    /**
     * 获取某一信息类型的接收者
     */
    public Iterator getReceivers(String messageName)  throws MessageException;

    /**
     * 获取该类型的所有发送信息
     */
    public PageResult getMessages(MessageQueryCondition queryCondition, PageCondition pageCondition) throws MessageException;
    
}
