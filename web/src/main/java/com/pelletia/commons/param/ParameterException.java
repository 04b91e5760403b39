/*
 * Reports failures in parameter reading, parsing and output, with the same four constructor forms
 * as XException: message, cause, both, or neither.
 */
package com.pelletia.commons.param;

import com.pelletia.exception.XException;

public class ParameterException extends XException {
    public ParameterException(String cause, Throwable reason) {
        super(cause, reason);
    }

    public ParameterException(String cause) {
        super(cause);
    }

    public ParameterException(Throwable reason) {
        super(reason);
    }

    public ParameterException() {
        super();
    }
}
