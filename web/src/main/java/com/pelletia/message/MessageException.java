/*
 * Wraps message-layer failures in XException, built from a cause, from message text or bare.
 * DirectoryExtendAccessController and the provider factory use the cause form to rethrow lookup
 * and reflection errors.
 */
package com.pelletia.message;

import com.pelletia.exception.XException;

public class MessageException extends XException{
    public MessageException(Throwable e) {
        super(e);
    }

    public MessageException(String msg) {
        super(msg);
    }

    public MessageException() {
        super();
    }
}
