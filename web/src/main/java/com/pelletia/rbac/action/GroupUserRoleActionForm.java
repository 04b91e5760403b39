package com.pelletia.rbac.action;

import com.pelletia.util.StringUtil;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 集团项目组用户角色授权和权限回收Action的ActionForm对象.
 */
public class GroupUserRoleActionForm extends ActionForm {
    private String grantGroupId; //授权组id
    private String grantGroupName; //授权组名称
    private String[] grantRoleIds; //授予权限id表
    private Collection grantRoles = null; //授予权限列表

    private String grantedGroupId = ""; //被授权组id
    private String grantedGroupName = ""; //被授权组名称
    private String grantedUserId = ""; //被授权用户id
    private String grantedUserName = ""; //被授权用户名称

    private Collection leftRoles = null; //还可以授予权限列表

    public GroupUserRoleActionForm() {
        grantGroupId = "";
        grantGroupName = "";
    }

    /**
     * 获取授权组id.
     *
     * @return 返回授权组id对象
     */
    public String getGrantGroupId() {
        return grantGroupId;
    }

    /**
     * 获取授权组名称.
     *
     * @return 返回授权组名称对象
     */
    public String getGrantGroupName() {
        return grantGroupName;
    }

    /**
     * 获取授予权限id限列表.
     *
     * @return 返回授予权限id限列表
     */
    public String[] getGrantRoleIdsRejectStruts() {
        return grantRoleIds;
    }

    /**
     * 获取授予权限列表.
     *
     * @return 返回授予权限列表
     */
    public Collection getGrantRoles() {
        return this.grantRoles;
    }

    /**
     * 获取被授权组id.
     *
     * @return 返回被授权组id对象
     */
    public String getGrantedGroupId() {
        return grantedGroupId;
    }

    /**
     * 获取被授权组名称.
     *
     * @return 返回被授权组名称对象
     */
    public String getGrantedGroupName() {
        return grantedGroupName;
    }

    /**
     * 获取被授权用户id.
     *
     * @return 返回被授权用户id对象
     */
    public String getGrantedUserId() {
        return grantedUserId;
    }

    /**
     * 获取被授权用户名称.
     *
     * @return 返回被授权用户名称对象
     */
    public String getGrantedUserName() {
        return grantedUserName;
    }

    /**
     * 获取还可以授予权限列表.
     *
     * @return 返回还可以授予权限列表
     */
    public Collection getLeftRoles() {
        return leftRoles;
    }

    /**
     * 重置ActionForm对象.
     *
     * @param mapping
     * @param request
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        this.setGrantRoles(request.getParameterValues("grantRoles"));
        grantRoles = null;
        grantedGroupId = "";
        grantedGroupName = "";
        leftRoles = null;
        grantedUserId = "";
        grantedUserName = "";
    }

    /**
     * 设置授权组id.
     *
     * @param grantGroupId 要设置的授权组id
     */
    public void setGrantGroupId(String grantGroupId) {
        this.grantGroupId = StringUtil.trim(grantGroupId);
    }

    /**
     * 设置授权组名称.
     *
     * @param grantGroupName 要设置的授权组名称
     */
    public void setGrantGroupName(String grantGroupName) {
        this.grantGroupName = StringUtil.trim(grantGroupName);
    }

    /**
     * 设置授予权限id限列表.
     *
     * @param roleIds 要设置的授予权限id限列表
     */
    public void setGrantRoles(String[] roleIds) {
        this.grantRoleIds = roleIds;
    }

    /**
     * 设置授予权限列表.
     *
     * @param roles 要设置的授予权限列表
     */
    public void setGrantRolesRejectStruts(Collection roles) {
        this.grantRoles = roles;
    }

    /**
     * 设置被授权组id.
     *
     * @param grantedGroupId 要设置的被授权组id
     */
    public void setGrantedGroupId(String grantedGroupId) {
        this.grantedGroupId = StringUtil.trim(grantedGroupId);
    }

    /**
     * 设置被授权组名称.
     *
     * @param grantedGroupName 要设置的被授权组名称
     */
    public void setGrantedGroupName(String grantedGroupName) {
        this.grantedGroupName = StringUtil.trim(grantedGroupName);
    }

    /**
     * 设置被授权用户id.
     *
     * @param grantedUserId 要设置的被授权用户id
     */
    public void setGrantedUserId(String grantedUserId) {
        this.grantedUserId = StringUtil.trim(grantedUserId);
    }

    /**
     * 设置被授权用户名称.
     *
     * @param grantedUserName 要设置的被授权用户名称
     */
    public void setGrantedUserName(String grantedUserName) {
        this.grantedUserName = StringUtil.trim(grantedUserName);
    }

    /**
     * 设置还可以授予权限列表.
     *
     * @param roles 要设置的还可以授予权限列表
     */
    public void setLeftRolesRejectStruts(Collection roles) {
        this.leftRoles = roles;
    }

    /**
     * 验证ActionForm的属性是否合法.
     *
     * @param mapping
     * @param request
     * @return 返回错误消息.
     */
    public ActionErrors validate(ActionMapping mapping,
                                 HttpServletRequest request) {
        return null;
    }
}
