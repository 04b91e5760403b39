/*
 * Resolves the message creation settings for a context by its name. Each public lookup takes
 * context.getName(), fetches the matching MessageCreateItemConfig from MessageCreateConfig, and
 * returns the condition, message factory or receiver group factory held by that item. The
 * configuration is looked up again on every call, and the private constructor leaves only the
 * static methods.
 */
package com.pelletia.message.base;

import com.pelletia.message.MessageCreateCondition;
import com.pelletia.message.MessageCreateContext;
import com.pelletia.message.MessageException;
import com.pelletia.message.MessageFactory;
import com.pelletia.message.ReceiverGroupFactory;
import com.pelletia.message.config.MessageCreateConfig;
import com.pelletia.message.config.MessageCreateItemConfig;

public class MessageCreateManager {
    private MessageCreateManager() {
        super();
    }

    /**
     * 获取给定消息创建上下文的消息触发条件。
     * 
     * @param context
     *            消息创建上下文。
     * @return 消息触发条件。
     * @throws MessageException
     */
    public static MessageCreateCondition getMessageCreateCondition(
            MessageCreateContext context) throws MessageException {
        // The context's name is the id of its configuration item.
        return getMessageCreateManager(context.getName())
                .getMessageCreateCondition();
    }

    /**
     * 根据给定的标识获取指定主识的消息生成管理器配置单元。
     * 
     * @param id
     *            标识。
     * @return <CODE>{@link com.pelletia.message.config.MessageCreateItemConfig}<CODE>对象。
     * @throws MessageException
     */
    public static MessageCreateItemConfig getMessageCreateManager(String id)
            throws MessageException {
        MessageCreateItemConfig item = MessageCreateConfig
                .getMessageCreateConfigs().getMessageCreateItem(id);

        // A missing item raises the unchecked IllegalStateException rather than MessageException,
        // so it passes through callers that only catch MessageException.
        if (item == null)
            throw new IllegalStateException(
                    "MessageCreateItemConfig identified by '" + id
                            + "' not exist!");

        return item;
    }

    /**
     * 获取给定消息创建上下文的消息处理器。
     * 
     * @param context
     *            消息创建上下文。
     * @return 一个消息处理工厂类。
     * @throws MessageException
     */
    public static MessageFactory getMessageFactory(MessageCreateContext context)
            throws MessageException {
        return getMessageCreateManager(context.getName()).getMessageFactory();
    }

    /**
     * 获取给定消息创建上下文的接收端处理器。
     * 
     * @param context
     *            消息创建上下文。
     * @return 接收端创建工厂。
     * @throws MessageException
     */
    public static ReceiverGroupFactory getReceiverFactory(
            MessageCreateContext context) throws MessageException {
        return getMessageCreateManager(context.getName())
                .getReceiverGroupFactory();
    }
}
