/*
 * Holds the state of the group tree navigation pages. Its inputs are the current group id, the id
 * of the group where the path starts, and whether to start from the root. It also holds the
 * results that the list and select actions compute: the groups to list, the path from the top
 * group to the current one, and flags for whether deeper levels exist. All ids except
 * parentGroupId are trimmed when set.
 */
package com.pelletia.rbac.action;

import com.pelletia.util.StringUtil;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class GroupListActionForm extends ActionForm {
	private boolean childrenGroup;
	/**
	 * Both results are iterators, so the page can walk each of them only once.
	 */
	private Iterator currentGroupAndAncestors;
	private String deleteGroupId;
	/**
	 * When true, the query actions start the path at the root group instead of at parentGroupId or
	 * the user's creator group.
	 */
	private boolean fromRoot = false;
	private String groupId;
	private Iterator groups;
	private boolean nextGroup;
	private String parentGroupId = "";

	public GroupListActionForm(){
		this.deleteGroupId = "";
	}
	
	public Iterator getCurrentGroupAndAncestors() {
		return currentGroupAndAncestors;
	}
	public String getDeleteGroupId() {
		return deleteGroupId;
	}
	public String getGroupId() {
		return groupId;
	}
	public Iterator getGroups() {
		return groups;
	}
	public String getParentGroupId() {
		return parentGroupId;
	}
	public boolean isChildrenGroup() {
		return childrenGroup;
	}
	public boolean isFromRoot() {
		return fromRoot;
	}
	public boolean isNextGroup() {
		return nextGroup;
	}
	/**
	 * Inputs and results are cleared here, but nextGroup and childrenGroup are not. The list
	 * action always sets them; the select action does not.
	 */
	public void reset(ActionMapping actionMapping,HttpServletRequest httpServletRequest){
		this.currentGroupAndAncestors = null;
		this.groupId = "";
		this.groups = null;
		this.parentGroupId = "";
		this.deleteGroupId = "";
		this.fromRoot = false;
	}
	
	public void setChildrenGroup(boolean childrenGroup) {
		this.childrenGroup = childrenGroup;
	}
	public void setCurrentGroupAndAncestors(Iterator currentGroupAndAncestors) {
		this.currentGroupAndAncestors = currentGroupAndAncestors;
	}
	public void setDeleteGroupId(String deleteGroupId) {
		this.deleteGroupId = StringUtil.trim(deleteGroupId);
	}
	public void setFromRoot(boolean fromRoot) {
		this.fromRoot = fromRoot;
	}
	public void setGroupId(String parent_id) {
		this.groupId = StringUtil.trim(parent_id);
	}
	public void setGroups(Iterator groups) {
		this.groups = groups;
	}
	public void setNextGroup(boolean nextGroup) {
		this.nextGroup = nextGroup;
	}
	public void setParentGroupId(String parentGroupId) {
		this.parentGroupId = parentGroupId;
	}
	public ActionErrors validate(ActionMapping actionMapping,HttpServletRequest httpServletRequest){
        return null;
    }
}
