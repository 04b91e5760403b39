/*
 * Form bean for the resource list page and the resource delete action. ResourceListQueryAction
 * fills the group, its id, the resources to list and, when browsing below a parent, the navigation
 * path. ResourceDeleteAction reads delResourceId. An empty parentResourceId selects the group's
 * top-level resources.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.Group;
import com.pelletia.util.StringUtil;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ResourceListActionForm extends ActionForm {
	/**
	 * Stored as an Iterator, so it can be walked only once; a second pass over it finds no
	 * elements.
	 */
	private Iterator resources;
	private Group group;
	private String groupId = "";
	private String parentResourceId;
	private String delResourceId;
	private Iterator currentResourceAndAncestors;
	/**
	 * parentResourceId and delResourceId start as "" so the query action's equals("") test works
	 * without a null check.
	 */
	public ResourceListActionForm() {
		super();
		delResourceId="";
		parentResourceId="";
		group=null;
	}

	public Iterator getCurrentResourceAndAncestors(){
		return currentResourceAndAncestors;
	}
	
	public String getDelResourceId(){
		return delResourceId;		
	}
	
	public Group getGroup() {
		return group;
	}

	public String getParentResourceId() {
		return parentResourceId;
	}

	public Iterator getResources() {
		return resources;
	}

	public String getGroupId() {
		return groupId;
	}

	/**
	 * Resets parentResourceId to "", which selects top-level listing unless the request supplies a
	 * parent.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		resources = null;
		groupId = "";
		group = null;
		parentResourceId = "";
		delResourceId="";
		currentResourceAndAncestors = null;
	}

	/**
	 * Holds the path iterator that the query action sets only when a parent resource is given;
	 * otherwise it stays null.
	 */
	public void setCurrentResourceAndAncestors( Iterator list){
		currentResourceAndAncestors = list;
	}

	public void setDelResourceId(String id){
		delResourceId = StringUtil.trim(id);
	}
	
	public void setGroup(Group group) {
		this.group = group;
	}

	public void setParentResourceId(String parentResourceId) {
		this.parentResourceId = StringUtil.trim(parentResourceId);
	}

	public void setResources(Iterator resources) {
		this.resources = resources;
	}
	public void setGroupId(String groupId) {
		this.groupId = StringUtil.trim(groupId);
	}

	public ActionErrors validate(
		ActionMapping mapping,
		HttpServletRequest request) {
		// Returning null reports no errors, so no request is rejected here.
		return null;
	}
}
