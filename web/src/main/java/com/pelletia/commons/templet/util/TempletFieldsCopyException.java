package com.pelletia.commons.templet.util;

import com.pelletia.exception.XException;

/**
 * Thrown by TempletCopyUtil when a copy-from field cannot be read or set.
 */
public class TempletFieldsCopyException extends XException {

    public TempletFieldsCopyException(Throwable cause) {
        super(cause);
    }

}
