/*
 * Declares a check that decides, from a MessageCreateContext, whether a message may be created.
 */
package com.pelletia.message;

public interface MessageCreateCondition {
    public boolean canBeCreated(MessageCreateContext messageCreateContext) throws MessageException;
}
