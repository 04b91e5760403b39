/*
 * Exception for failures while accessing data sources. All three constructors pass their message,
 * their cause, or nothing straight to the XException constructor of the same shape, adding no
 * state of their own.
 */
package com.pelletia.commons.datasource;

import com.pelletia.exception.XException;

/**
 * 存取数据时发生的异常
 */
public class DataSourceException extends XException {

    /**
     * @see com.pelletia.exception.XException#XException(String)
     */
    public DataSourceException(String message) {
        super(message);
    }

    /**
     * @see com.pelletia.exception.XException#XException(Throwable)
     */
    public DataSourceException(Throwable t) {
        super(t);
    }

    /**
     * @see com.pelletia.exception.XException#XException()
     */
    public DataSourceException() {
        super();
    }
}
