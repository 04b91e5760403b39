package com.pelletia.rbac.action;

import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class GroupUserListActionForm extends ActionForm {
	private String groupId = "";
	private String operFlag = "";
	/**
	 * @return Returns the groupId.
	 */
	public String getGroupId() {
		return groupId;
	}
	/**
	 * @param groupId The groupId to set.
	 */
	public void setGroupId(String groupId) {
		this.groupId = StringUtil.trim(groupId);
	}
	/**
	 * @return Returns the operFlag.
	 */
	public String getOperFlag() {
		return operFlag;
	}
	/**
	 * @param operFlag The operFlag to set.
	 */
	public void setOperFlag(String operFlag) {
		this.operFlag = StringUtil.trim(operFlag);
	}
	public void reset(ActionMapping actionMapping,HttpServletRequest httpServletRequest){
	}
	public ActionErrors validate(ActionMapping actionMapping,HttpServletRequest httpServletRequest){
        return null;
    }
}
