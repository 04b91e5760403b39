/*
 * Carries the data for granting roles from one group, the grant group, to another, the granted
 * group. Ids and names are trimmed when set. The lists of roles already granted and roles still
 * available are filled in by the query action through the RejectStruts setters. The ids of roles
 * chosen for granting are read in reset from the request parameter "grantRoles" and passed to the
 * persistent action through getGrantRoleIdsRejectStruts.
 */
package com.pelletia.rbac.action;

import com.pelletia.util.StringUtil;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class GroupGroupRoleActionForm extends ActionForm {
	private String grantGroupId;
	private String grantGroupName;
	private String[] grantRoleIds;
	private Collection grantRoles;
	private String grantedGroupId;
	private String grantedGroupName;
	private Collection leftRoles;

	public GroupGroupRoleActionForm() {
		this.grantGroupId = "";
		this.grantGroupName = "";
		this.grantedGroupId = "";
		this.grantedGroupName = "";
	}
	public String getGrantGroupId() {
		return grantGroupId;
	}
	public String getGrantGroupName() {
		return grantGroupName;
	}
	public String[] getGrantRoleIdsRejectStruts() {
		return grantRoleIds;
	}
	public Collection getGrantRoles() {
		return grantRoles;
	}
	public String getGrantedGroupId() {
		return grantedGroupId;
	}
	public String getGrantedGroupName() {
		return grantedGroupName;
	}
	public Collection getLeftRoles() {
		return leftRoles;
	}
	public void reset(ActionMapping actionMapping,HttpServletRequest httpServletRequest){
		// The selected role ids are copied from the "grantRoles" request parameter into
		// grantRoleIds before the grantRoles collection is cleared. The selection therefore
		// survives reset while the displayed list does not. It stays null when no role is
		// selected.
		this.setGrantRoles(httpServletRequest.getParameterValues("grantRoles"));
		this.grantRoles = null;
		this.grantedGroupId = "";
		this.grantedGroupName = "";
		this.leftRoles = null;
	}
	public void setGrantGroupId(String groupId) {
		this.grantGroupId = StringUtil.trim(groupId);
	}
	public void setGrantGroupName(String groupName) {
		this.grantGroupName = StringUtil.trim(groupName);
	}
	public void setGrantRoles(String[] grantRoles) {
		this.grantRoleIds = grantRoles;
	}
	public void setGrantRolesRejectStruts(Collection grantRoles) {
		this.grantRoles = grantRoles;
	}
	public void setGrantedGroupId(String grantedGroupId) {
		this.grantedGroupId = StringUtil.trim(grantedGroupId);
	}
	public void setGrantedGroupName(String grantedGroupName) {
		this.grantedGroupName = StringUtil.trim(grantedGroupName);
	}
	public void setLeftRolesRejectStruts(Collection leftRoles) {
		this.leftRoles = leftRoles;
	}
	public ActionErrors validate(ActionMapping actionMapping,HttpServletRequest httpServletRequest){
        return null;
    }
}
