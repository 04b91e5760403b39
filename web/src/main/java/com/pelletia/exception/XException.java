package com.pelletia.exception;

import com.pelletia.commons.log.Message;

public class XException extends Exception {
  /** 客户异常,由系统根据具体情况由抛出此异常,业务不能依赖此异常就行特定业务处理 */
  private static final int CUSTOMER_EXCEPTION = 0;

  /** 系统内部抛出的正常业务的描述,是可以根据该异常进行业务的正常处理 */
  private static final int APPLICATION_EXCEPTION = 1;

  /** 系统不能处理的业务异常,一般指未预期或无法处理的异常 */
  private static final int SYSTEM_EXCEPTION = 2;

  /**
   * Only the (String, int) constructor changes this. Every other constructor leaves the
   * application type.
   */
  private int exceptionType = APPLICATION_EXCEPTION;

  /**
   * Constructor for XException.
   * @param message
   */
  public XException(Message message) {
    // Only the message text is kept. A null Message throws NullPointerException.
    super(message.toString());
  }

  /**
   * Constructor for XException.
   */
  public XException(String msg, int exceptionType) {
    super(msg);
    // The value isn't range-checked. Anything other than 0, 1 or 2 makes all three is...Exception
    // methods return false.
    this.exceptionType = exceptionType;
  }
  /**
   * Constructor for XException.
   */
  public XException(String msg) {
    super(msg);

  }


  /**
   * Constructor for XException.
   */
  public XException(Throwable cause) {
    super(cause);
  }

  /**
   * Constructor for XException.
   * @param message
   * @param cause
   */
  public XException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Constructor for XException.
   */
  public XException() {
    super();
  }

  public int getExceptionType() {
    return exceptionType;
  }

  /**
   * @return true if this is an application exception
   */
  public boolean isApplicationException() {
    return (this.getExceptionType() == XException.APPLICATION_EXCEPTION);
  }

  /**
   * @return true if this is a customer exception
   */
  public boolean isCustomerException() {
    return (this.getExceptionType() == XException.CUSTOMER_EXCEPTION);
  }
  /**
   * @return true if this is a system exception
   */
  public boolean isSystemException() {
    return (this.getExceptionType() == XException.SYSTEM_EXCEPTION);
  }
}
