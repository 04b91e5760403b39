/*
 * Rebuilds the search index for one directory and lets only one rebuild run at a time across the
 * application. A static flag guards the work: tryStartRebuild sets it under a lock, and finally
 * clears it. A request that finds the flag set gets a short notice written to the response. With
 * no directory id the action only forwards to "success"; otherwise it loads the directory and runs
 * an IndexWorkerManager on the request thread, which writes progress to the response.
 */
package com.pelletia.message.action;

import com.pelletia.message.Directory;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.message.search.IndexWorkerManager;
import com.pelletia.message.util.MessageLogger;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SearchIndexRebuildAction extends Action
{
    /**
     * Volatile, so the unsynchronized clear in finally is seen by the next synchronized check.
     */
    private static volatile boolean rebuilding = false;

    /**
     * The check and the set happen under one class-level lock, so two concurrent requests cannot
     * both see false and both start.
     */
    private static synchronized boolean tryStartRebuild()
    {
        if(rebuilding)
            return false;
        rebuilding = true;
        return true;
    }
    
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        SearchIndexRebuildActionForm actionForm = (SearchIndexRebuildActionForm)form;
        // only the request that set the flag may clear it
        boolean started = false;

        try
        {
            if(!tryStartRebuild())
            {
                response.getWriter().println("Index rebuild has been started !<br>");
                // Null tells Struts the response is already written, so no forward is followed.
                return null;
            }
            
            started = true;

            if("".equals(actionForm.getDirectoryId()))
            {
                return mapping.findForward("success");
            }
            else
            {
                Directory directory = BaseDirectory.getDirectory(actionForm.getDirectoryId());
                actionForm.setDirectory(directory);
                PrintWriter out = response.getWriter();
                IndexWorkerManager indexWorkerManager = new IndexWorkerManager(out, directory, actionForm.getIssType(), actionForm.isTreeSearch());
                // This runs synchronously: the request does not return until indexing finishes,
                // and then null is returned because the output is already in the response.
                indexWorkerManager.run();
                
                return null;
            }
        }
        catch(Throwable e)
        {
            // Errors as well as exceptions are caught, so the failure is logged and the flag is
            // still cleared in finally.
            ActionError error = new ActionError("com.pelletia.rbac.proccessError");
            ActionErrors errors = new ActionErrors();
            errors.add("processError", error);
            saveErrors(request, errors);

            MessageLogger.getMessageLogger().writeToLog(e);
            return mapping.findForward("failure");
        }
        finally
        {
            if(started)
                rebuilding = false;
        }
    }
}
