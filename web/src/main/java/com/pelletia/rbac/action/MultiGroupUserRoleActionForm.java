package com.pelletia.rbac.action;

import com.pelletia.util.StringUtil;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class MultiGroupUserRoleActionForm extends ActionForm {
	private String grantGroupId = "";
	private String grantGroupName = "";
	private String[] grantRoleIds;
	private Collection grantRoles;
	private String grantedGroupName = "";//要授权的用户组
	private String[] grantedUserIds;     //要授权的用户
	private String groupId = "";
	private Collection leftRoles;//剩下的可以 grant 的角色

	public MultiGroupUserRoleActionForm() {
		super();
	}

	/**
	 * 返回提供可 grant 角色的用户组 id
	 */
	public String getGrantGroupId() {
		return grantGroupId;
	}
	/**
	 * Returns the grantGroupName.
	 * @return String
	 */
	public String getGrantGroupName() {
		return grantGroupName;
	}
	/**
	 * 将已经 grant 的角色返回给页面，该写法将对SUN Strust接口重载有影响！
	 * @return String[]
	 */
	public String[] getGrantRoleIdsRejectStruts() {
		return grantRoleIds;
	}
	/**
	 * 将已经 grant 的角色返回给页面
	 * @return Collection
	 */
	public Collection getGrantRoles() {
		return grantRoles;
	}

	/**
	 * 读取该用户组
	 */
	public String getGrantedGroupName() {
		return grantedGroupName;
	}
	/**
	 * 从前端读入要 grant 角色的用户信息
	 */
	public String[] getGrantedUserIds() {
		return grantedUserIds;
	}

	/**
	 * 从前端读入要grant角色的用户属于的用户组信息
	 */
	public String getGroupId() {
		return groupId;
	}
	
	public Collection getLeftRoles() {
		return leftRoles;
	}

	public void reset(ActionMapping mapping, HttpServletRequest request) {
		setGrantRoles(request.getParameterValues("grantRoles"));
		grantRoles = null;
		groupId  = "";
		grantedGroupName = "";
		leftRoles = null;
		grantedUserIds = null;
	}
	/**
	 * Sets the grantGroupId.
	 * @param grantGroupId The grantGroupId to set
	 */
	public void setGrantGroupId(String grantGroupId) {
		this.grantGroupId = StringUtil.trim(grantGroupId);
	}

    /**
	 * Sets the grantGroupName.
	 * @param grantGroupName The grantGroupName to set
	 */
	public void setGrantGroupName(String grantGroupName) {
		this.grantGroupName = StringUtil.trim(grantGroupName);
	}

    /**
     * 该写法将对SUN Strust接口重载有影响！
     * @param grantRoleIds String[] The grantRoleIds to set
     */
    public void setGrantRoles(String[] grantRoleIds) {
        this.grantRoleIds = grantRoleIds;
    }

    /**
     * 该写法将对SUN Strust接口重载有影响！
     * @param grantRoles Collection The grantRoles to set
     */
    public void setGrantRolesRejectStruts(Collection grantRoles) {
        this.grantRoles = grantRoles;
    }

	/**
	 * Sets the groupName.
	 * @param groupName The groupName to set
	 */
	public void setGrantedGroupName(String groupName) {
		this.grantedGroupName = StringUtil.trim(groupName);
	}

	/**
	 * Sets the grantedUserIds.
	 * @param grantedUserIds The grantedUserIds to set
	 */
	public void setGrantedUserIds(String[] grantedUserIds) {
		this.grantedUserIds = grantedUserIds;
	}

	/**
	 * Sets the groupId.
	 * @param groupId The groupId to set
	 */
	public void setGroupId(String groupId) {
		this.groupId = StringUtil.trim(groupId);
	}
	/**
	 * 该写法将对SUN Strust接口重载有影响！
	 * Sets the leftRoles.
	 * @param leftRoles The leftRoles to set
	 */
	public void setLeftRolesRejectStruts(Collection leftRoles) {
		this.leftRoles = leftRoles;
	}

	public ActionErrors validate(
		ActionMapping mapping,
		HttpServletRequest request) {
		return null;
	}

}
