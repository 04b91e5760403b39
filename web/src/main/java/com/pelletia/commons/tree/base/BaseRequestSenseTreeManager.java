/*
 * Holds the servlet request for a request-aware tree manager, on top of the tree configuration
 * kept by BaseTreeManager. The request stays null until init stores it, and init first passes it
 * to ExceptionUtil's null check.
 */
package com.pelletia.commons.tree.base;

import com.pelletia.commons.tree.RequestSenseTreeManager;
import com.pelletia.exception.ExceptionUtil;

import javax.servlet.ServletRequest;

public abstract class BaseRequestSenseTreeManager
    extends BaseTreeManager
    implements RequestSenseTreeManager
{

  /**
   * Input param servletRequest
   */
  private ServletRequest servletRequest = null;


  public BaseRequestSenseTreeManager()
  {
  }


  /**
   * Get servletRequest
   * @return ServletRequest
   */
  public ServletRequest getServletRequest()
  {
    return servletRequest;
  }


  /**
   * Init BaseRequestSenseTreeManager
   * @param servletRequest ServletRequest
   */
  public void init(ServletRequest servletRequest)
  {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(servletRequest,
        "servletRequest");

    // Replaces any request from an earlier init, so the manager reflects only the latest request.
    this.servletRequest = servletRequest;
  }

}
