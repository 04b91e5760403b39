/*
 * Stands for publishing a single message: process takes the message and returns without doing
 * anything.
 */
package com.pelletia.message.spublish;

import com.pelletia.message.Message;
import com.pelletia.message.MessageException;

/**
 * 消息模板处理器
 * 
 */
public class MessageTempletProcessor {

	public MessageTempletProcessor() {

	}

	/**
	 * 处理消息模板
	 * 
	 * @param message 需要处理的消息
	 */
	public void process(Message message) throws MessageException {

	}
}
