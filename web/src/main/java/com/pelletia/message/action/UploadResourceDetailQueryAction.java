/*
 * Loads one upload resource by the id in the detail form, copies its directory id onto the form
 * and hands the resource to the view. If the resource's file is missing under the web
 * application's message directory and configuration keeps content in the database, the content is
 * first streamed back to that path. Any exception during lookup or restore saves a process error
 * to the request, logs it and forwards to failure; otherwise the request forwards to success.
 */
package com.pelletia.message.action;

import com.pelletia.message.MessageException;
import com.pelletia.message.UploadResource;
import com.pelletia.message.base.BaseUploadResource;
import com.pelletia.message.config.MessageConfig;
import com.pelletia.message.util.MessageLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UploadResourceDetailQueryAction extends Action {
	@SuppressWarnings("unused")
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			 {
     	UploadResourceDetailActionForm actionForm = (UploadResourceDetailActionForm) form;
		String uri=null;
		String resourceId=actionForm.getUploadResourceId();
        UploadResource uploadResource;
        try {
			uploadResource = BaseUploadResource.getUploadResource(resourceId);
			actionForm.setDirectoryId(uploadResource.getDirectoryId());
			// The disk path is the real path of /message joined with the resource's relative uri.
			// The restore below builds the same path, so the restored file lands where this check
			// looked.
			uri=this.getServlet().getServletContext().getRealPath("/message")+"/"+uploadResource.getUri();
			File file=new File(uri);
			if(!file.exists()){
				if(MessageConfig.getMessageConfig().getUploadResourceUsingdb()==true){
					// 文件不在磁盘上时从数据库写出
					String messagePath=this.getServlet().getServletContext().getRealPath("/message");
					File restoredFile=new File(messagePath+"/"+uploadResource.getUri());
					restoredFile.createNewFile();
					
					OutputStream out=new FileOutputStream(restoredFile);
					boolean written=false;
					try {
						uploadResource.getContent(out);
						written=true;
					} finally {
						 if(out!=null){
							 out.close();
						}
						// A partial file left by a failed getContent would pass the exists check
						// on later requests. Removing it means the next request tries the restore
						// again.
						if(!written){
							restoredFile.delete();
						}
					}
			}
		}
			actionForm.setUploadResource(uploadResource);
		} catch (MessageException e) {
			ActionError error=new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors errors=new ActionErrors();
			errors.add("processError",error);
			this.saveErrors(request, errors);
			MessageLogger.getMessageLogger().writeToLog(e);
			return mapping.findForward("failure");
			
		} catch (Exception ex) {
			ActionError error=new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors errors=new ActionErrors();
			errors.add("processError",error);
			this.saveErrors(request, errors);
			MessageLogger.getMessageLogger().writeToLog(ex);
			return mapping.findForward("failure");
		}
		
		return mapping.findForward("success");
	}
}
