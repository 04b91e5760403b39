package com.pelletia.rbac.remote.ws;

/**
 * <p>
 * WebService调用
 * </p>
 *
 *
 */
public class WSServiceInvokerFacade
{
  /**
   * Has no state and no members besides this no-argument constructor.
   */
  public WSServiceInvokerFacade() {
  }
}
