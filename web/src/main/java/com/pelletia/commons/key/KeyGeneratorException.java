/*
 * Signals a failure while producing a key. Each constructor hands its message, its cause or
 * nothing straight to XException.
 */
package com.pelletia.commons.key;

import com.pelletia.exception.XException;

/**
 * 键值生成器使用过程中发生的异常；
 */
public class KeyGeneratorException extends XException {
    /**
     * @see java.lang.Exception#Exception(String)
     */
    public KeyGeneratorException(String message) {
        super(message);
    }

    /**
     * @see java.lang.Exception#Exception(Throwable)
     */
    public KeyGeneratorException(Throwable cause) {
        super(cause);
    }

    /**
     * @see java.lang.Exception#Exception()
     */
    public KeyGeneratorException() {
        super();
    }
}
