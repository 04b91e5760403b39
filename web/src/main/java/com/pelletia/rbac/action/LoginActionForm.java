package com.pelletia.rbac.action;

import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 登录ActionForm对象.
 *
 */
public class LoginActionForm extends ActionForm {
    private String attachCode;
    private String groupId = "";
    private String groupName = "";
    private String loginName = "";
    private String password = "";

    /**
     * 创建一新的 Action Form 实例
     */
    public LoginActionForm() {
        attachCode = "";
    }

    /**
     * 将附加码返回.
     *
     * @return 附加码
     */
    public String getAttachCode() {
        return attachCode;
    }

    /**
     * 将用户所属的组id返回.
     *
     * @return 组Id
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * 将用户所属的组名称返回.
     *
     * @return 组名称
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * 将用户的登录名返回.
     *
     * @return 登录名
     */
    public String getLoginName() {
        return loginName;
    }

    /**
     * 将用户的密码返回.
     *
     * @return 密码
     */
    public String getPassword() {
        return password;
    }

    /**
     * 重置Action Form的属性.
     *
     * @param mapping
     * @param request
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        this.groupId = "";
        this.groupName = "";
        this.loginName = "";
        this.password = "";
    }

    /**
     * 设置附加码.
     *
     * @param attachCode 附加码
     */
    public void setAttachCode(String attachCode) {
        this.attachCode = StringUtil.trim(attachCode);
    }

    /**
     * 设置用户所属的组id.
     *
     * @param groupId 组Id
     */
    public void setGroupId(String groupId) {
        this.groupId = StringUtil.trim(groupId);
    }

    /**
     * 设置用户所属的组名称.
     *
     * @param groupName 组名称
     */
    public void setGroupName(String groupName) {
        this.groupName = StringUtil.trim(groupName);
    }

    /**
     * 设置用户的登录名.
     *
     * @param loginName 登录名
     */
    public void setLoginName(String loginName) {
        this.loginName = StringUtil.trim(loginName);
    }

    /**
     * 设置用户的密码.
     *
     * @param password 密码
     */
    public void setPassword(String password) {
        this.password = StringUtil.trim(password);
    }

    /**
     * 验证表单的输入数据.
     *
     * @param mapping
     * @param request
     * @return
     */
    public ActionErrors validate(ActionMapping mapping,
                                 HttpServletRequest request) {
        return null;
    }
}
