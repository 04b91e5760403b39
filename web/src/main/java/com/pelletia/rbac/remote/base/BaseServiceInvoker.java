/*
 * Supplies an IServiceInvoker, which is a java.lang.reflect InvocationHandler, so invoke receives
 * each call made on a dynamic proxy bound to this handler.
 */
package com.pelletia.rbac.remote.base;

import com.pelletia.rbac.remote.IServiceInvoker;

import java.lang.reflect.Method;

/**
 * <p>
 * Remote service invoker for remote invokation
 * </p>
 */
public class BaseServiceInvoker implements IServiceInvoker {
  public Object invoke(Object object, Method method, Object[] params) throws
      Throwable {
    Class cl = method.getDeclaringClass();
    String name = method.getName();
        return "";
  }
}
