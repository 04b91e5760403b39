/*
 * Tree failure type built from a message, a cause, both or neither. The ajax classes use it to
 * wrap XML parse and write errors.
 */
package com.pelletia.commons.tree;

import com.pelletia.exception.XException;

public class TreeException extends XException
{

  public TreeException(String message, Throwable throwable)
  {
    super(message,throwable);
  }

  public TreeException(String message)
  {
    super(message);
  }
  
  public TreeException(Throwable throwable)
  {
    super(throwable);
  }


  public TreeException()
  {
  }

}
