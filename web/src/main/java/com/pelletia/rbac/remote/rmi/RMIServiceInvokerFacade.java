/*
 * Declares the RMI invoker facade class, which has only a no-argument constructor.
 */
package com.pelletia.rbac.remote.rmi;

public class RMIServiceInvokerFacade
{
  public RMIServiceInvokerFacade() {
  }
}
