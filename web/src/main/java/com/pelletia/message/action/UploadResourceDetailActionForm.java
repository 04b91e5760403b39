/*
 * Holds the data for one uploaded resource: its id, the directory it belongs to, the file sent
 * with a multipart request, and the UploadResource object itself. Ids are trimmed when set, and
 * reset gives each request a fresh BaseUploadResource.
 */
package com.pelletia.message.action;

import com.pelletia.message.UploadResource;
import com.pelletia.message.base.BaseUploadResource;
import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

/**
 * 上传资源详细信息表单
 */
public class UploadResourceDetailActionForm extends ActionForm
{
	private String directoryId;
	/**
	 * Struts fills this from a file part of a multipart request.
	 */
	private FormFile theFile;
	private UploadResource uploadResource;
	private String uploadResourceId;

	/**
	 * 默认构造方法
	 */
	public UploadResourceDetailActionForm()
	{
		uploadResourceId = "";
		directoryId = "";
		// This is null only until reset runs, which Struts calls before it fills the form.
		uploadResource = null;
	}

	public String getDirectoryId()
	{
		return directoryId;
	}

	public FormFile getTheFile()
	{
		return theFile;
	}

	public UploadResource getUploadResource()
	{
		return uploadResource;
	}

	public String getUploadResourceId()
	{
		return uploadResourceId;
	}

	public void reset(ActionMapping actionmapping, HttpServletRequest httpservletrequest)
	{
		 // A new BaseUploadResource is made each time, so values from an earlier request do not
		 // carry over into this one.
		 uploadResource = new BaseUploadResource();
	}

	public void setDirectoryId(String directoryId)
	{
		this.directoryId = StringUtil.trim(directoryId);
	}

	public void setTheFile(FormFile theFile)
	{
		this.theFile = theFile;
	}

	public void setUploadResource(UploadResource uploadResource)
	{
		this.uploadResource = uploadResource;
	}

	public void setUploadResourceId(String uploadResourceId)
	{
		this.uploadResourceId = StringUtil.trim(uploadResourceId);
	}

	public ActionErrors validate(ActionMapping actionmapping, HttpServletRequest httpservletrequest)
	{
		return null;
	}
}
