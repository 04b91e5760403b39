/*
 * Declares the service invoker factory class, which holds no state and has only a no-argument
 * constructor.
 */
package com.pelletia.rbac.remote;

/**
 * 服务调用者工厂
 */
public class ServiceInvokerFactory {
  public ServiceInvokerFactory() {
  }
}
