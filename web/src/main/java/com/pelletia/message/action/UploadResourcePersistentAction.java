/*
 * Saves an upload resource from the detail form and stores an attached file under the
 * message/upload directory. The record is saved first so its id can form part of the file name.
 * The file is then copied, the uri and name are set and the record is saved again; with database
 * storage on, the content is also handed to the record. On any throwable a new record is removed,
 * a failure error is saved and the request goes to failure.
 */
package com.pelletia.message.action;

import com.pelletia.message.UploadResource;
import com.pelletia.message.config.MessageConfig;
import com.pelletia.message.util.MessageLogger;
import com.pelletia.rbac.web.WebRBACRequestContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

public class UploadResourcePersistentAction extends Action {

	public ActionForward execute(ActionMapping mapping,
								 ActionForm form,
								 HttpServletRequest request,
								 HttpServletResponse response) {
		/**取得 ActionForm 的客制化对象*/
        UploadResourceDetailActionForm uploadResourceDetailActionForm = (UploadResourceDetailActionForm) form;

        /**取得上传资源对象*/
        UploadResource uploadResource = uploadResourceDetailActionForm.getUploadResource();
        uploadResource.setGroupId(WebRBACRequestContext.getRBACRequestContext(request)
                                                       .getRequestUser().getGroupId());
        /**标识是否需要回滚*/
        boolean rallback = uploadResource.getId().equals("")?true:false;

        try {

            /**设置所属目录ID*/
            uploadResource.setDirectoryId(uploadResourceDetailActionForm.getDirectoryId());

            /** 文件的处理 */
            FormFile theFile = uploadResourceDetailActionForm.getTheFile();

            /** 旧文件的删除处理 */
            File oldFile = null;
            if ((uploadResource.getId() != null) && (!uploadResource.getId().equals(""))) {
            	// The old path comes from the uri the record had before this upload. That file is
            	// deleted only after the new one is written.
            	oldFile = new File(this.getServlet().getServletContext().getRealPath("/message")+"/"+uploadResource.getUri());
            }

            /** 如果没有指定文件则只保留数据库记录 */
            if(theFile != null && theFile.getFileName().length() > 0){
            	/** 当文件不为空时首先将信息保存到数据库，以获得文件路径名的一部分 */
                uploadResource.save();
            	InputStream inputStream =  theFile.getInputStream();
            	try {
            	/** 以上取得文件输入流，以下取得当前时间字符串 */
            	GregorianCalendar gregorianCalendar = new GregorianCalendar();
            	gregorianCalendar.setTime(new Date());
        		StringBuffer fileBaseName = new StringBuffer();
        		fileBaseName.append("U");
        		fileBaseName.append(gregorianCalendar.get(Calendar.YEAR)).append("-");
        		// Calendar.MONTH counts from 0, hence the +1. For record id 42 and an upload named
        		// report.pdf, the name becomes U<year>-<month>-<day>[42].pdf.
        		fileBaseName.append(gregorianCalendar.get(Calendar.MONTH)+1).append("-");
        		fileBaseName.append(gregorianCalendar.get(Calendar.DAY_OF_MONTH)).append("[");
        		fileBaseName.append(uploadResource.getId()).append("]");
        		
        		String path = this.getServlet().getServletContext().getRealPath("/message/upload");
        		ByteArrayOutputStream tmpOut = new ByteArrayOutputStream();
        		String extension = extensionOf(theFile.getFileName());
        		File file = new File(path+"/"+fileBaseName+extension);
        		String basePath = new File(String.valueOf(path)).getCanonicalPath() + File.separator;
        		// Comparing canonical paths keeps the new file inside the upload directory. The
        		// trailing separator stops a sibling directory whose name merely starts with the
        		// same text from matching.
        		if (!file.getCanonicalPath().startsWith(basePath)) {
        			throw new IOException("Invalid file name: " + theFile.getFileName());
        		}
        		file.createNewFile();
        		OutputStream fileOutputStream = new FileOutputStream(file);
        		try {
        		int bytes = 0,index=0;
        		byte buffer[] = new byte[8192];
        		while ((bytes = inputStream.read(buffer, 0, 8192)) != -1) { 
        			fileOutputStream.write(buffer, 0, bytes);
        		} 
        		} finally {
        			fileOutputStream.close();
        		}
                tmpOut.close();
            	
    			uploadResource.setUri("upload/"+fileBaseName+extension);
            	uploadResource.setName(theFile.getFileName());
            	uploadResource.save();
            	if(MessageConfig.getMessageConfig().getUploadResourceUsingdb()==true)
            		uploadResource.setContent(new FileInputStream(file));
            	// A record re-uploaded on the same day with the same extension gets the same path,
            	// which now holds the new content. So the old file is removed only when the paths
            	// differ.
            	if (oldFile != null && !oldFile.getCanonicalPath().equals(file.getCanonicalPath()))
            		oldFile.delete();
            	request.setAttribute("uri", "uploadResourceWrapper?id="+uploadResource.getId());
            	} finally {
            		inputStream.close();
            	}
            	
            	/** 保存提示信息到Request里，Jsp页面里通过解析该变量获取提示信息 */
				ActionError fileUploaded =
		         	new ActionError("com.pelletia.message.uploadSuccess");
				ActionErrors fileUploadedError=new ActionErrors();
				fileUploadedError.add("message",fileUploaded);
				// The success notice travels through the Struts error queue under the message key,
				// where the page reads it.
				this.saveErrors(request, fileUploadedError);
            } 

        } catch (Throwable throwable) {
            /**新建的记录出错时进行回滚*/
            if(rallback){
                try{
                    uploadResource.remove();
                }catch (Exception exception) {
                	MessageLogger.getMessageLogger().writeToLog(exception);
                }
            }
            
            ActionError error = new ActionError("com.pelletia.message.uploadFailure");
            ActionErrors errors = new ActionErrors();
            errors.add("processError",error);
            this.saveErrors(request, errors);
            MessageLogger.getMessageLogger().writeToLog(throwable);
            return mapping.findForward("failure");
        }

        return mapping.findForward("success");
        
	}

	/**
	 * Returns the text from the last dot on, e.g. .pdf for report.pdf, or an empty string when
	 * there is no dot. An extension holding a slash, backslash or colon, as in a.b/c, throws
	 * IOException. An extension whose lowercase form starts with .jsp, such as .JSP or .jspx, is
	 * dropped as an empty string.
	 */
	private static String extensionOf(String fileName) throws IOException {
		if (fileName.lastIndexOf(".") < 0) {
			return "";
		}
		String extension = fileName.substring(fileName.lastIndexOf("."));
		if (extension.indexOf('/') >= 0 || extension.indexOf('\\') >= 0 || extension.indexOf(':') >= 0) {
			throw new IOException("Invalid file name: " + fileName);
		}
		// 上传目录在web应用中，服务器可执行的扩展名不保留
		if (extension.toLowerCase().startsWith(".jsp")) {
			return "";
		}
		return extension;
	}
}
