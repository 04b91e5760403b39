/*
 * Handles tree requests by overriding service directly, so every HTTP method reaches the same
 * code. The request body and the request go to TreeRequestProcessor, and the XML it returns is
 * written as the response.
 */
package com.pelletia.commons.tree.ajax;

import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.commons.tree.TreeException;
import com.pelletia.rbac.util.RBACLog;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;

public class TreeQueryServlet extends HttpServlet
{

  private static final String CONTENT_TYPE = "text/xml; charset=GBK";//$NON-NLS-1$

  public void destroy()
  {
  }

  public void init() throws ServletException
  {
  }

   public void service(ServletRequest request, ServletResponse response) throws ServletException, IOException
  {
    ServletInputStream in = request.getInputStream();
    try
    {
      // The content type is set before getWriter, so the writer encodes in GBK.
      response.setContentType(CONTENT_TYPE);
      PrintWriter writer = response.getWriter();
      writer.write(TreeRequestProcessor.getTreeRequestProcessor().process(in,request));
      writer.flush();
      writer.close();
    }
    catch(TreeException treeexception)
    {
      treeexception.printStackTrace();
      throw new ServletException(treeexception);
    }
    finally 
    {
      try 
      {
        // Runs on success and failure alike to release BaseResourceContainer resources. A failure
        // here is logged rather than rethrown, so it cannot replace the original outcome.
        BaseResourceContainer.releaseAllResource();
      } 
      catch (Throwable e) 
      {
          RBACLog.getRBACLog().writeToLog(e);
      }
    }
  }
    
}
