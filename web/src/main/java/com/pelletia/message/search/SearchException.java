/*
 * Exception raised by indexers and searchers, built either from a cause or from a message text.
 */
package com.pelletia.message.search;

import com.pelletia.exception.XException;

public class SearchException extends XException {

    public SearchException(Throwable e) {
        super(e);
    }

    public SearchException(String message) {
        super(message);
    }

}
