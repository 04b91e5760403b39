package com.pelletia.rbac.action;

import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class PasswordUpdateActionForm extends org.apache.struts.action.ActionForm {
	private String newPassword = "";
	private String password = "";
	private String renewPassword = "";

	public PasswordUpdateActionForm() {
		super();
	}
	/**
	 * Returns the newPassword.
	 * @return String
	 */
	public String getNewPassword() {
		return newPassword;
	}
	/**
	 * Returns the password.
	 * @return String
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * Returns the renewPassword.
	 * @return String
	 */
	public String getRenewPassword() {
		return renewPassword;
	}

	public void reset(ActionMapping mapping, HttpServletRequest request) {
		password = "";
		newPassword = "";
		renewPassword = "";
	}
	/**
	 * Sets the newPassword.
	 * @param newPassword The newPassword to set
	 */
	public void setNewPassword(String newPassword) {
		this.newPassword = StringUtil.trim(newPassword);
	}

	/**
	 * Sets the password.
	 * @param password The password to set
	 */
	public void setPassword(String password) {
		this.password = StringUtil.trim(password);
	}

    /**
     * Sets the renewPassword.
     * @param renewPassword The renewPassword to set
     */
    public void setRenewPassword(String renewPassword) {
        this.renewPassword = StringUtil.trim(renewPassword);
    }

	/**
	 * 如下为校验前台参数用的，当前不需要
	 */
	public ActionErrors validate(
		ActionMapping mapping,
		HttpServletRequest request) {
		return null;
	}

}
