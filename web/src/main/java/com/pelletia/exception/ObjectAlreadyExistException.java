/*
 * Checked XException subclass built only from a message.
 */
package com.pelletia.exception;

public class ObjectAlreadyExistException extends XException {

  public ObjectAlreadyExistException(String msg) {
    super(msg);
  }

}
