/*
 * Bundles the collaborators for one kind of generated message: the factory that builds messages,
 * the creation condition and the receiver group factory. All three fields stay null until set.
 * MessageCreateConfig keys instances of it by type string.
 */
package com.pelletia.message.config;

import com.pelletia.message.MessageCreateCondition;
import com.pelletia.message.MessageFactory;
import com.pelletia.message.ReceiverGroupFactory;

/**
 * 封装了配置文件中MessageCreateItem部分的内容。
 */
public class MessageCreateItemConfig {

  private MessageFactory messageFactory;

  /**
   * MutableTrueMessageCreateCondition is one implementation, accepting every context;
   * StringTemplateMessageFactory implements the factory interface.
   */
  private MessageCreateCondition messageCreateCondition;

  private ReceiverGroupFactory receiverGroupFactory;

  public MessageCreateItemConfig() {
  }

  public MessageCreateCondition getMessageCreateCondition() {
    return messageCreateCondition;
  }

  public MessageFactory getMessageFactory() {
    return messageFactory;
  }

  public ReceiverGroupFactory getReceiverGroupFactory() {
    return receiverGroupFactory;
  }

  public void setMessageCreateCondition(MessageCreateCondition messageCreateCondition) {
    this.messageCreateCondition = messageCreateCondition;
  }

  public void setMessageFactory(MessageFactory messageFactory) {
    this.messageFactory = messageFactory;
  }

  public void setReceiverGroupFactory(ReceiverGroupFactory receiverGroupFactory) {
    this.receiverGroupFactory = receiverGroupFactory;
  }
}
