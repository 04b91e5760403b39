/*
 * Runs a full-text message search from a SearchActionForm and leaves the results in the form's
 * Page. It picks the fields to search, wraps the typed text with required clauses for group,
 * directory and issue-time range, and hands these to BaseMessage.getMessages, which fills the
 * page. An empty query skips the search, and an empty result adds a noSearchResult message; both
 * forward to "success". Any exception is logged and forwards to "failure".
 */
package com.pelletia.message.action;

import com.pelletia.message.base.BaseMessage;
import com.pelletia.message.util.MessageLogger;
import com.pelletia.util.DateUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 全文检索Action
 */
public class SearchAction extends Action
{
    /**
     * 默认构造方法
     */
    public SearchAction()
    {
    }
    
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        SearchActionForm actionForm = (SearchActionForm)form;
        // Both title and content are searched unless the form names one field, which then replaces
        // this default.
        String fields[] = {"title", "content"};
		
		try
		{
			if(!actionForm.getField().equals(""))
				fields = new String[] {actionForm.getField()};
	        
	        String query = actionForm.getQuery();
			// setQuery does not trim, so a query made only of spaces counts as non-empty and is
			// searched.
			if(!query.equals(""))
			{
                // Each clause is prepended, so group "g", directory "d" and text "x y" give "
                // +directory:d +group:g +(x y)": the typed query is one required clause.
                query = " +(" + query + ")";
                if(!"".equals(actionForm.getGroupId()))
                    query = " +group:" + actionForm.getGroupId() + query;
                if(!"".equals(actionForm.getDirectoryId()))
                    query = " +directory:" + actionForm.getDirectoryId() + query;
                // The range clause is added only when a begin time is given; an end time alone is
                // ignored. Because it is prepended last, it comes first, ahead of the directory
                // and group clauses.
                if(!"".equals(actionForm.getBeginIssTime()))
                {
                    String endTime = actionForm.getEndIssTime();
                    // A missing end time defaults to the current date as DateUtil formats it.
                    // Hyphens are stripped from both ends, so a yyyy-MM-dd value becomes yyyyMMdd.
                    if("".equals(endTime))
                        endTime = DateUtil.getFormatedDateString(new Date());
                    query = " +issTime:[" + actionForm.getBeginIssTime().replaceAll("-","") + " TO " 
                        	+ endTime.replaceAll("-","") + "]" + query;
                }
		        BaseMessage.getMessages(fields, query, actionForm.isAllIssType(), actionForm.getPage());
				// The page is read after getMessages, so its total row count is the count for this
				// search.
				if(actionForm.getPage().getTotalRows() == 0)
				{
					ActionError error = new ActionError("com.pelletia.message.noSearchResult");
					ActionErrors errors = new ActionErrors();
					errors.add("message", error);
					saveErrors(request, errors);
					return mapping.findForward("success");
				}
			}
            return mapping.findForward("success");
		}
		catch(Exception e)
		{
			ActionError error = new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError", error);
			saveErrors(request, errors);            
			MessageLogger.getMessageLogger().writeToLog(e);
			return mapping.findForward("failure");
		}
    }
}
