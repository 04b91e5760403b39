package com.pelletia.parammain;

import com.pelletia.exception.XException;

/**
 * <p>
 * Title: 参数管理业务异常类
 * </p>
 * <p>
 * Description: 定义一个通用的参数模块业务异常
 * </p>
 */
public class ParamException extends XException {

    /**
     * Base exception for this module; actions catch it, log it and forward to failure.
     */
    public ParamException() {
        super();
    }

    public ParamException(String msg) {
        super(msg);
    }

    public ParamException(Throwable cause) {
        super(cause);
    }
}
