package com.pelletia.parammain;

/**
 * <p>
 * Title: 参数编码在指定范围内不合法异常类
 * </p>
 * <p>
 * Description: 定义一个参数原码非法的业务异常
 * </p>
 */
public class IllegalCodeException extends ParamException {

    /**
     * Subtype of ParamException; the batch save action catches it to show the illegal code
     * message.
     */
    public IllegalCodeException() {
        super();
    }

    public IllegalCodeException(String msg) {
        super(msg);
    }

    public IllegalCodeException(Throwable cause) {
        super(cause);
    }
}
