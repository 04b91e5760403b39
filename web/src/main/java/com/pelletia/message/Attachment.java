/*
 * Declares a persisted attachment that belongs to a message. The owning message is reachable both
 * as a message id and as a Message object, and the binary content is written to or read from
 * streams the caller supplies rather than returned directly.
 */
package com.pelletia.message;

import java.io.InputStream;
import java.io.OutputStream;

public interface Attachment extends Persistentable {
    public String getId();

    public String getMessageId();

    public Message getMessage() throws MessageException;

    public String getName();

    public String getType();

    public String getDescription();

    public String getUri();

    public void getContent(OutputStream os) throws MessageException;

    public void setId(String id);

    public void setMessageId(String messageId);

    public void setMessage(Message message);

    public void setName(String name);

    public void setType(String type);

    public void setDescription(String description);

    public void setUri(String uri);

    public void setContent(InputStream is) throws MessageException;
}
