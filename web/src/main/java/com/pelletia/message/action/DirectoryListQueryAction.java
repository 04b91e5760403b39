/*
 * Struts action that resolves the requested directory and loads it into the
 * DirectoryListActionForm for the listing page, together with its ancestor path and its child
 * directories. When no id is given, the root directory is used. Any failure along the way becomes
 * a generic error message, is logged, and is routed to the failure forward.
 */
package com.pelletia.message.action;

import com.pelletia.message.Directory;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.message.util.MessageLogger;

import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DirectoryListQueryAction extends Action {

	public DirectoryListQueryAction(){
		
	}
	public ActionForward execute(
		ActionMapping actionmapping,
		ActionForm actionform,
		HttpServletRequest httpservletrequest,
		HttpServletResponse httpservletresponse) {

        DirectoryListActionForm lActionForm = (DirectoryListActionForm)actionform;
        Directory lDirectory=null;
        String lDirectoryId = lActionForm.getDirectoryId();

        try {           
            if (lDirectoryId == null || lDirectoryId.equals("")) {
                //当请求的目录为空（第一次访问）时设置为根目录
                lDirectory = BaseDirectory.getRootDirectory();
            }else{
                //根据请求的目录ＩＤ值得到相应的目录对象
                lDirectory = BaseDirectory.getDirectory(lDirectoryId);              
            }           
            
            //设置当前目录
            lActionForm.setDirectory(lDirectory); 
            // Writes the resolved id back, so after the root fallback the form and the page carry
            // the root's real id rather than an empty string.
            lActionForm.setDirectoryId(lDirectory.getId());
             
            //得到当前目录的ｐａｔｈ            
            lActionForm.setCurrentDirAncestors(lDirectory.getPath(true));
            
            //得到当前目录下的所有子目录，根目录本身也一并列出              
            ArrayList lSubDirs = new ArrayList();

            // Only at the root is the directory itself put at the head of the list, ahead of its
            // children.
            if(lDirectory.equals(BaseDirectory.getRootDirectory()))
            	lSubDirs.add(lDirectory);

            // Children are requested for the form's directory type, as trimmed by its setter, and
            // copied into a list that the form receives as a fresh iterator.
            for(Iterator iter = lDirectory.getChildren(lActionForm.getDirectoryIssType()); iter.hasNext();)
            	lSubDirs.add(iter.next());

            lActionForm.setChildren(lSubDirs.iterator());
            
            return actionmapping.findForward("success");
        } catch (Exception e) {
            //系统内部处理错误
            ActionError lActionError = 
                new ActionError("com.pelletia.message.proccessError");
            // Any exception lands here. The error is stored under processError for the page to
            // show, written to the message log, and the user is sent to the failure forward.
            ActionErrors lActionErrors = new ActionErrors();
            lActionErrors.add("processError", lActionError);
            saveErrors(httpservletrequest, lActionErrors);
            MessageLogger.getMessageLogger().writeToLog(e);
            return actionmapping.findForward("failure");
        }
    }
}
