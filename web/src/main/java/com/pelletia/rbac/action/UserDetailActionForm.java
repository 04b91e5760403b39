package com.pelletia.rbac.action;

import com.pelletia.rbac.User;
import com.pelletia.rbac.base.BaseUser;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.util.StringUtil;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * Description: RBAC实现
 * </p>
 * <p>
 * 用户增删改表单.
 */
public class UserDetailActionForm extends ActionForm {
	/** 组Id. */
	private String groupId = "";

	/** 组名称. */
	private String groupName;

	/** User. */
	private User user;

	/** 用户Id. */
	private String userId = "";

	/**
	 * 构造函数.
	 */
	public UserDetailActionForm() {
		groupName = "";
	}

	/**
	 * 返回GroupId.
	 * 
	 * @return String
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * 返回GroupName.
	 * 
	 * @return String
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * 返回User.
	 * 
	 * @return User
	 */
	public User getUser() {
		return user;
	}

	/**
	 * 返回UserId.
	 * 
	 * @return String
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 还原成初始状态.
	 * 
	 * @param actionMapping
	 *            actionMapping
	 * @param httpServletRequest
	 *            httpServletRequest
	 */
	public void reset(ActionMapping actionMapping,
			HttpServletRequest httpServletRequest) {
		this.user = null;
		// Each reset starts from a fresh BaseUser, so a reused form never carries over the
		// previous user's data.
		this.user = new BaseUser();
		this.groupId = "";
		this.groupName = "";
		this.userId = "";
		
		// 从请求参数中读取用户扩展字段
		Iterator iter = RBACConfig.getRBACConfig().getUser()
			.getExtendFields().getFieldNamesIterator();
		// Struts does not bind the configured extension fields. Each is read from the request
		// parameter "user.<field>" and trimmed here.
		while (iter.hasNext()){
			String fieldName = (String) iter.next();
			String fieldValue = StringUtil.trim(httpServletRequest
				.getParameter("user." + fieldName));
			
			// Every configured field is set on the user, including fields absent from the request.
			this.user.setAttribute(fieldName, fieldValue);
		}

	}

	/**
	 * 设置GroupId.
	 * 
	 * @param groupId
	 *            String
	 */
	public void setGroupId(String groupId) {
		// Ids and names are trimmed on the way in.
		this.groupId = StringUtil.trim(groupId);
	}

	/**
	 * 设置GroupName.
	 * 
	 * @param groupName
	 *            String
	 */
	public void setGroupName(String groupName) {
		this.groupName = StringUtil.trim(groupName);
	}

	/**
	 * 设置User.
	 * 
	 * @param user
	 *            User
	 */
	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * 设置UserId.
	 * 
	 * @param userId
	 *            String
	 */
	public void setUserId(String userId) {
		this.userId = StringUtil.trim(userId);
	}

	/**
	 * 表单验证方法,不在此验证.
	 * 
	 * @param actionMapping
	 *            actionMapping
	 * @param httpServletRequest
	 *            httpServletRequest
	 * @return ActionErrors
	 */
	public ActionErrors validate(ActionMapping actionMapping,
			HttpServletRequest httpServletRequest) {
		// Returning null means Struts reports no validation errors.
		return null;
	}
}
