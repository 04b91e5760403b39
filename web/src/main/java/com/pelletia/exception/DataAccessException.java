/*
 * Checked XException subclass built from either a message or a cause.
 */
package com.pelletia.exception;

/*
 * 数据访问错误的基类 
 */
public class DataAccessException extends XException {

  public DataAccessException(Throwable cause) {
    super(cause);
  }

  
  public DataAccessException(String msg) {
	  super(msg);
  }  

 
}
