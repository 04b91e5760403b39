/*
 * Runs the access log query that the form describes and fills the form's log list for the list
 * page. It forwards to "success", or to "failure" with a generic error saved and the exception
 * logged. Paged mode uses the form's PageCondition and keeps the returned PageResult on the form,
 * which getPageFooter needs. Unpaged mode builds its own condition and leaves the form's
 * pageResult as it was.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.base.BaseAccessLog;
import com.pelletia.rbac.util.RBACLog;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AccessLogListQueryAction extends Action
{

  /**
   * Default constructor.
   */
  public AccessLogListQueryAction()
  {
  	super();
  }

  public ActionForward execute(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response)
  {
    try
    {
      AccessLogListActionForm accessLogListQueryActionForm = (AccessLogListActionForm) form;

      // Filled from the page iterator, this list replaces the form's list only after the query
      // succeeds; on failure the form keeps its previous list.
      List accessLogs = new ArrayList();

      if (accessLogListQueryActionForm.isPagination())
      {
        PageResult pageResult = BaseAccessLog.getAccessLogs(
          accessLogListQueryActionForm.getCondition(),
          accessLogListQueryActionForm.getPageCondition());
        accessLogListQueryActionForm.setPageResult(pageResult);

        Iterator accessLogsIterator = pageResult.getPageIterator();

        while (accessLogsIterator.hasNext())
        {
          accessLogs.add(accessLogsIterator.next());
        }
      }
      else
      {
        // Without pagination all matching logs are read as one page.
        PageCondition allRows = new PageCondition();
        // Integer.MAX_VALUE rows makes the first page hold every match. The result object is then
        // discarded, since the footer is empty when pagination is off.
        allRows.setRows(Integer.MAX_VALUE);
        Iterator accessLogsIterator = BaseAccessLog.getAccessLogs(
          accessLogListQueryActionForm.getCondition(), allRows).getPageIterator();

        while (accessLogsIterator.hasNext())
        {
          accessLogs.add(accessLogsIterator.next());
        }
      }

      accessLogListQueryActionForm.setAccessLogList(accessLogs);

      return mapping.findForward("success");
    }
    catch (Exception ex)
    {
      ActionError actionError = new ActionError(
        "com.pelletia.rbac.proccessError");
      ActionErrors actionErrors = new ActionErrors();

      actionErrors.add("processError", actionError);

      saveErrors(request, actionErrors);

      RBACLog.getRBACLog().writeToLog(ex);

      return mapping.findForward("failure");
    }
  }
}
