/*
 * Lists one page of upload resources in the directory named by the list form, filtered by resource
 * type and the form's tree-search flag, and stores the page, directory and paging result on the
 * form. When configuration keeps content in the database, each listed resource whose file is
 * missing under the message directory is written back from the database before the page is shown.
 * Any exception saves a process error, logs it and forwards to failure.
 */
package com.pelletia.message.action;

import com.pelletia.message.Directory;
import com.pelletia.message.UploadResource;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.message.config.MessageConfig;
import com.pelletia.message.util.MessageLogger;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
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

public class UploadResourceListQueryAction extends Action {
	@SuppressWarnings("unused")
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			 {
		UploadResourceListActionForm uploadResourceListActionForm = (UploadResourceListActionForm)form;
		Directory directory = null;
		String directoryId = uploadResourceListActionForm.getDirectoryId();
		try {
			// The directory is looked up before the id is checked. With a null or empty id nothing
			// is stored on the form, and the request still forwards to success with whatever reset
			// left there.
			directory = BaseDirectory.getDirectory(directoryId);
				
			if(directoryId != null && !directoryId.equals("")){
	            String uploadResourceType = uploadResourceListActionForm.getUploadResourceType();
	            PageCondition pageCondition = uploadResourceListActionForm.getPageCondition();
	            boolean parameter = uploadResourceListActionForm.isTreeSearch();
	            
	            PageResult pageResult = directory.getUploadResources(uploadResourceType,pageCondition,parameter);
	            Iterator pageIterator = pageResult.getPageIterator();
				Iterator tempIterator = null;
	            if(MessageConfig.getMessageConfig().getUploadResourceUsingdb()==true){
	            	ArrayList tempArrayList = new ArrayList();
	            	tempIterator = null;
	            	// Walking the page iterator to restore files consumes it, so each resource is
	            	// copied into a list and the form receives a fresh iterator over that list.
	            	while(pageIterator.hasNext()){
	            		UploadResource uploadResource = (UploadResource)pageIterator.next();
	            		tempArrayList.add(uploadResource);
	            		// 文件不在磁盘上时从数据库写出
	            		String uri=this.getServlet().getServletContext().getRealPath("/message")+"/"+uploadResource.getUri();
	            		File file = new File(uri);
	            		if(!file.exists()){
	            			String messagePath = this.getServlet().getServletContext().getRealPath("/message");
			    			File restoredFile=new File(messagePath+"/"+uploadResource.getUri());
			    			restoredFile.createNewFile();
			    			OutputStream out=new FileOutputStream(restoredFile);
			    			boolean written = false;
			    			try {
			    				uploadResource.getContent(out);
			    				written = true;
			    			} finally {
	            		    	out.close();
			    				// Deleting a partly written file lets a later listing see it as
			    				// missing and restore it again. One failed restore ends the whole
			    				// listing at the failure forward.
			    				if (!written) {
			    					restoredFile.delete();
			    				}
			    			}
	            		}
	            	}
	            	uploadResourceListActionForm.setUploadResources(tempArrayList.iterator());
	            }
	            else{
	            	uploadResourceListActionForm.setUploadResources(pageIterator);
	            }
				// The id is taken back from the loaded directory rather than kept from the
				// request.
				uploadResourceListActionForm.setDirectoryId(directory.getId());
				uploadResourceListActionForm.setDirectory(directory);
				uploadResourceListActionForm.setPageResult(pageResult);
			}
		} catch (Exception e) {
			ActionError error=new ActionError("com.pelletia.message.proccessError");
			ActionErrors errors=new ActionErrors();
			errors.add("processError",error);
			this.saveErrors(request, errors);
			MessageLogger.getMessageLogger().writeToLog(e);
			return mapping.findForward("failure");
		}
		
		return mapping.findForward("success");
	}
}
