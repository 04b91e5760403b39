package com.pelletia.exception;

/**
 * Wraps a cause or message; the type stays the application default.
 */
public class DAOCreateException extends XException {

    /**
     * Constructor for DAOCreateException.
     * @param cause
     */
    public DAOCreateException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructor for DAOCreateException.
     */
    public DAOCreateException(String msg) {
        super(msg);
    }

}
