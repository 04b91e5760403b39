package com.pelletia.rbac.remote;

/**
 *
 * <p>
 * RMI service proxy
 * </p>
 *
 */
public class ServiceInvokerProxy
{
  /**
   * Has no state and no members besides this no-argument constructor.
   */
  public ServiceInvokerProxy() {
  }
}
