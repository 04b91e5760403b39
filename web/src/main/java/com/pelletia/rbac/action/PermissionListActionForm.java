/*
 * Form bean shared by the permission list and delete actions. PermissionListQueryAction fills the
 * permission list and resource name for a given resourceId, and PermissionDeleteAction reads
 * delPermissionId. Every String setter passes its value through StringUtil.trim.
 */
package com.pelletia.rbac.action;

import com.pelletia.util.StringUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class PermissionListActionForm extends ActionForm{
	private String resourceId = "";
	private String resourceName="";
	private List permissions;
	private String delPermissionId;

	public PermissionListActionForm() {
		super();
		delPermissionId = "";
	}
	
	public String getDelPermissionId() {
		return delPermissionId;
	}

	public List getPermissions() {
		return permissions;
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getResourceName() {
		return resourceName;
	}


	/**
	 * Clears every field so values from an earlier request do not leak into this one; permissions
	 * stays null until the query action sets it.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		permissions = null;
		resourceId = "";
		resourceName="";
		delPermissionId = "";
	}

	public void setDelPermissionId(String delPermissionId) {
		this.delPermissionId = StringUtil.trim(delPermissionId);
	}

	public void setPermissions(List permissions) {
		this.permissions = permissions;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = StringUtil.trim(resourceId);
	}

	public void setResourceName(String resourceName) {
		this.resourceName = StringUtil.trim(resourceName);
	}

	public ActionErrors validate(
		ActionMapping mapping,
		HttpServletRequest request) {
		// Returning null reports no errors, so Struts always goes on to the action.
		return null;
	}
}
