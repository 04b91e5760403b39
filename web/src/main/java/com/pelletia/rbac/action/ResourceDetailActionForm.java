/*
 * Form bean for the resource detail page. It carries the resource itself plus its group id and
 * name, its own id and the parent resource id. reset builds a fresh BaseResource and copies each
 * configured extend field from the request into it. ResourceDetailQueryAction reads the ids and
 * replaces the resource, and every String setter passes its value through StringUtil.trim.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.Resource;
import com.pelletia.rbac.base.BaseResource;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.util.StringUtil;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ResourceDetailActionForm extends ActionForm {
	/**
	 * Null until the first reset; from then on it is a BaseResource until setResource swaps in
	 * another one.
	 */
	private Resource resource;
	private String groupId = "";
	private String groupName = "";
	private String resourceId = "";
	private String parentResourceId = "";

	public ResourceDetailActionForm() {
		super();
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;

	}

	public String getParentResourceId() {
		return parentResourceId;
	}

	public Resource getResource() {
		return resource;
	}

	public String getResourceId() {
		return resourceId;
	}


	/**
	 * Runs before Struts copies request values, so the extend fields reach the resource even
	 * though they are not bean properties. For example, a configured field "code" is read from the
	 * parameter "resource.code".
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		resource = null;
		resource = new BaseResource();
		groupId = "";
		groupName = "";
		resourceId = "";
		parentResourceId = "";
		// Set paremeter from request
		Iterator names =
			RBACConfig.getRBACConfig().getResource().getExtendFields().
				getFieldNamesIterator();
		// Runs once per configured extend field; with none configured, the new resource gets no
		// attributes here.
		while (names.hasNext()) {
			String name = (String) names.next();
			String value =
				StringUtil.trim(request.getParameter("resource." + name));
			resource.setAttribute(name, value);
		}
	}

	public void setGroupId(String groupId) {
		this.groupId = StringUtil.trim(groupId);
	}

	public void setGroupName(String groupName) {
		this.groupName = StringUtil.trim(groupName);
	}

	public void setParentResourceId(String parentResourceId) {
		this.parentResourceId = StringUtil.trim(parentResourceId);
	}

	/**
	 * Replaces the resource that reset built from request parameters.
	 */
	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = StringUtil.trim(resourceId);

	}

	/**
	 * Null means no errors, so Struts always proceeds to the action.
	 */
	public ActionErrors validate(
		ActionMapping mapping,
		HttpServletRequest request) {
		// No validation is done in this form.
		return null;
	}

}
