package com.pelletia.rbac.action;

import com.pelletia.util.StringUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class MenuListActionForm extends org.apache.struts.action.ActionForm {
	private List currentMenuAndAncestors; //当前节点和祖先节点的集合
	private String deleteMenuId = "";     //保存要删除的菜单节点
	private String menuId = "";           //Form表单传递过来的menuId
	private List menus;                   //当前节点和它的一般子节点的集合


	public MenuListActionForm() {
		super();
	}
	/**
	 * Returns the currentMenuAndAncestors.
	 * @return List
	 */
	public List getCurrentMenuAndAncestors() {
		return currentMenuAndAncestors;
	}

	/**
	 * Returns the deleteMenuId.
	 * @return String
	 */
	public String getDeleteMenuId() {
		return deleteMenuId;
	}

	/**
	 * Returns the menuId.
	 * @return String
	 */
	public String getMenuId() {
		return menuId;
	}
	/**
	 * Returns the menus.
	 * @return List
	 */
	public List getMenus() {
		return menus;
	}
	/**
	 * @see org.apache.struts.action.ActionForm#reset(ActionMapping, HttpServletRequest)
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		menuId = "";
		deleteMenuId = "";
		menus = null;
		currentMenuAndAncestors = null;
	}
	
	/**
	 * Sets the currentMenuAndAncestors.
	 * @param currentMenuAndAncestors The currentMenuAndAncestors to set
	 */
	public void setCurrentMenuAndAncestors(List currentMenuAndAncestors) {
		this.currentMenuAndAncestors = currentMenuAndAncestors;
	}

	/**
	 * Sets the deleteMenuId.
	 * @param deleteMenuId The deleteMenuId to set
	 */
	public void setDeleteMenuId(String deleteMenuId) {
		this.deleteMenuId = StringUtil.trim(deleteMenuId);
	}
	/**
	 * Sets the menuId.
	 * @param menuId The menuId to set
	 */
	public void setMenuId(String menuId) {
		this.menuId = StringUtil.trim(menuId);
	}
	
	/**
	 * Sets the menus.
	 * @param menus The menus to set
	 */
	public void setMenus(List menus) {
		this.menus = menus;
	}

	/**
	 * @see org.apache.struts.action.ActionForm#validate(ActionMapping, HttpServletRequest)
	 */
	public ActionErrors validate(
		ActionMapping mapping,
		HttpServletRequest request) {
		return null;
	}

}
