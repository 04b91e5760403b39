/*
 * Checked XException subclass wrapping either a message or a cause.
 */
package com.pelletia.exception;

public class ObjectCreateException extends XException {

  public ObjectCreateException(Throwable cause) {
    super(cause);
  }
  
  public ObjectCreateException(String msg) {
  	super(msg);
  }
  
}
