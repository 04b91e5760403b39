/*
 * Holds the group being viewed or edited on the group detail page, together with that group's id
 * and the id of its intended parent. On each reset the form builds a fresh BaseGroup and copies
 * every configured extension field into it from the request. The query and persistent actions then
 * read the ids, and replace or save the group.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.util.StringUtil;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class GroupDetailActionForm extends ActionForm {
	private BaseGroup group;
	private String groupId = "";
	private String parentId = "";

	public BaseGroup getGroup() {
		return group;
	}
	public String getGroupId() {
		return groupId;
	}
	public String getParentId() {
		return parentId;
	}
	public void reset(ActionMapping actionMapping,HttpServletRequest httpServletRequest){
		this.group = null;
		this.group = new BaseGroup();
		this.groupId = "";
		this.parentId = "";
		Iterator it = RBACConfig.getRBACConfig().getGroup().getExtendFields().getFieldNamesIterator();
		String key = null;
		String value = null;
		while(it.hasNext()){
			key = (String)it.next();
			// Each configured field name is read from the request parameter "group." plus that
			// name, so a field "code" comes from "group.code"; the value is trimmed before it is
			// stored as an attribute.
			value = StringUtil.trim(httpServletRequest.getParameter(new StringBuffer().append("group.").append(key).toString()));
			this.group.setAttribute(key,value);
		}
	}
	public void setGroup(BaseGroup group) {
		this.group = group;
	}
	public void setGroupId(String parent_id) {
		this.groupId = StringUtil.trim(parent_id);
	}
	public void setParentId(String parentId) {
		this.parentId = StringUtil.trim(parentId);
	}
	public ActionErrors validate(ActionMapping actionMapping,HttpServletRequest httpServletRequest){
        return null;
    }
}
