package com.pelletia.rbac.action;

import com.pelletia.rbac.Group;
import com.pelletia.rbac.User;
import com.pelletia.util.StringUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class UserPermissionListActionForm extends ActionForm {

    public UserPermissionListActionForm() {
    	this.grantedGroupId = "";
    	this.user = null;
    	this.group = null;
    	this.permissions = null;
    }

	/**
	 * @return Returns the grantedGroupId.
	 */
	public String getGrantedGroupId() {
		return grantedGroupId;
	}
	/**
	 * @return Returns the group.
	 */
	public Group getGroup() {
		return group;
	}
	/**
	 * @return Returns the permissions.
	 */
	public List getPermissions() {
		return permissions;
	}
	/**
	 * @return Returns the user.
	 */
	public User getUser() {
		return user;
	}

	/**
	 * @return Returns the userId.
	 */
	public String getUserId() {
		return userId;
	}

    public void reset(ActionMapping actionmapping, HttpServletRequest httpservletrequest) {

    }

    public ActionErrors validate(ActionMapping actionmapping, HttpServletRequest httpservletrequest) {
        return null;
    }

	/**
	 * @param grantedGroupId The grantedGroupId to set.
	 */
	public void setGrantedGroupId(String grantedGroupId) {
		this.grantedGroupId = StringUtil.trim(grantedGroupId);
	}
	/**
	 * @param group The group to set.
	 */
	public void setGroup(Group group) {
		this.group = group;
	}
	/**
	 * @param permissions The permissions to set.
	 */
	public void setPermissions(List permissions) {
		this.permissions = permissions;
	}
	/**
	 * @param user The user to set.
	 */
	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * @param userId The userId to set.
	 */
	public void setUserId(String userId) {
		this.userId = StringUtil.trim(userId);
	}

	private String grantedGroupId;
	private Group  group;
	private List permissions;
	private User user;
	private String userId = "";
}
