/*
 * Checked XException subclass built only from a message.
 */
package com.pelletia.exception;

public class ObjectNotExistException extends XException {

  public ObjectNotExistException(String msg) {
    super(msg);
  }

}
