/*
 * Holds the id of the upload resource that UploadResourceDeleteAction deletes, trimmed when it is
 * set.
 */
package com.pelletia.message.action;

import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 删除上传资源表单
 */
public class UploadResourceDeleteActionForm extends ActionForm
{
	private String uploadResourceId;

	/**
	 * 默认构造方法
	 */
	public UploadResourceDeleteActionForm()
	{
		// This stays an empty string rather than null when the request sends no id.
		uploadResourceId = "";
	}

	public String getUploadResourceId()
	{
		return uploadResourceId;
	}

	public void reset(ActionMapping actionmapping, HttpServletRequest httpservletrequest)
	{
	}

	public void setUploadResourceId(String uploadResourceId)
	{
		this.uploadResourceId = StringUtil.trim(uploadResourceId);
	}

	public ActionErrors validate(ActionMapping actionmapping, HttpServletRequest httpservletrequest)
	{
		// Returning null reports no validation errors, so the action always runs.
		return null;
	}
}
