/*
 * Bundles the inputs for creating messages: a name, a target ReceiverGroup and an attribute map.
 * The context is passed to MessageFactory, MessageCreateCondition, ReceiverGroupFactory and
 * Issuer.issueMessage.
 */
package com.pelletia.message;

import java.util.HashMap;
import java.util.Map;

public class MessageCreateContext {
    private String name;

    private ReceiverGroup receiver;

    private Map attributes;

    public MessageCreateContext(String name, ReceiverGroup receiver) {
        // The map is created here, and no setter can replace it, so the attribute methods never
        // see a null map.
        attributes = new HashMap();
        this.name = name;
        this.receiver = receiver;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public Map getAttributes() {
        return attributes;
    }

    public String getName() {
        return name;
    }

    public ReceiverGroup getReceiver() {
        return receiver;
    }

    public void setAttribute(String name, Object value) {
        this.attributes.put(name, value);
    }
}
