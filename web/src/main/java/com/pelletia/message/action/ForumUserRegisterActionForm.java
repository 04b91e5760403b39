/*
 * Struts form bean for forum registration that holds a new user, a new profile and the birth date
 * as raw text. It has no validation and an empty reset. The user and profile are created up front,
 * so the registration action always finds objects to fill in and save.
 */
package com.pelletia.message.action;

import com.pelletia.message.UserProfile;
import com.pelletia.message.base.BaseUserProfile;
import com.pelletia.rbac.User;
import com.pelletia.rbac.base.BaseUser;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ForumUserRegisterActionForm extends ActionForm {
	private User user = null;
	/**
	 * Created eagerly as a BaseUserProfile; setForumUser replaces it.
	 */
	private UserProfile userProfile = new BaseUserProfile();	
	private String userBirthStr = "";
	private String directoryId = "";

	public ForumUserRegisterActionForm() {
		user = new BaseUser();
		userBirthStr = "";	
	}

	public String getDirectoryId(){
		return directoryId;
	}

	public User getUser() {
		return this.user;
	}

	//获取用户生日
	public String getUserBirthStr() {
	    return userBirthStr;
	}
	
	public UserProfile getUserProfile() {
		return userProfile;
	}

	/**
	 * Does nothing, so all values stay in place if the same form instance is reused.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {		
	}
	
	public void setDirectoryId(String id){
		directoryId = id;
	}

	public void setForumUser(UserProfile userProfile) {
		this.userProfile = userProfile;
	}

	public void setUser(User user) {
		this.user = user;
	}

	//设置用户生日
	public void setUserBirthStr(String userBirthStr) {
	    this.userBirthStr = userBirthStr;
	}


	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		return null;
	}

}
