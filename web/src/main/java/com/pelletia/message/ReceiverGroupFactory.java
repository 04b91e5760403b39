/*
 * Declares building a ReceiverGroup for a MessageCreateContext, which already carries a receiver
 * group of its own.
 */
package com.pelletia.message;

public interface ReceiverGroupFactory {
    public ReceiverGroup getReceiverGroup(MessageCreateContext context) throws MessageException;
}
