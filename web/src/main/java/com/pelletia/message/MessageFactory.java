/*
 * Declares creation of messages from a MessageCreateContext. The result is returned as an
 * Iterator, so one call can yield any number of messages.
 */
package com.pelletia.message;

import java.util.Iterator;

public interface MessageFactory {
    public Iterator create(MessageCreateContext messageCreateContext) throws MessageException;
}
