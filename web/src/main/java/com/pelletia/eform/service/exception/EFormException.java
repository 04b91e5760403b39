/*
 * Business exception whose getMessage returns a separately stored key or message instead of the
 * superclass detail.
 */
package com.pelletia.eform.service.exception;

/**
 * <p>Title: 业务逻辑异常</p>
 *
 */

public class EFormException extends Exception
{
  /**
   * Constructors that take a messageKey store the key here, so getMessage returns, say, "XMCFP01"
   * while the text stays in the superclass; the Throwable-only constructor leaves it "".
   */
  private String message = "";

  public EFormException(String message)
  {
    super(message);
    this.message = message;
  }

  public EFormException(String message, String messageKey)
  {
    super(message);
    this.message = messageKey;
  }

  public EFormException(String message, String messageKey, Throwable cause)
  {
    super(message, cause);
    this.message = messageKey;
  }

  public EFormException(Throwable cause)
  {
    super(cause);
  }

  public EFormException(Throwable cause, String messageKey)
  {
    super(cause);

    this.message = messageKey;
  }

  public String getMessage()
  {
    return message;
  }
}
