/*
 * Wraps RBAC failures in XException, built from a message, from a wrapped cause, or from neither.
 */
package com.pelletia.rbac;

import com.pelletia.exception.XException;

/**
 * <p>应用安全平台管理系统内部异常
 */
public class RBACException extends XException{
  public RBACException(String message){
    super(message);
  }
  public RBACException(Throwable wrapped){
    super(wrapped);
  }
  public RBACException(){super();}
}
