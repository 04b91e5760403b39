/*
 * Loads one menu for the menu detail page and puts it in the shared menu detail form, or a new
 * blank child of a parent menu when no menu id is given. When the menu has a permission, it also
 * records the id of that permission's resource. Any exception is logged, saved as the processError
 * message and sent to the failure forward.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.Menu;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.base.BaseMenu;
import com.pelletia.rbac.base.BasePermission;
import com.pelletia.rbac.util.RBACLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 查询特定的 menu
 */
public class MenuDetailQueryAction extends org.apache.struts.action.Action {

	/**
	*根据指定的 menu 查询页面
	*/
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm menuDetailActionForm,
		HttpServletRequest request,
		HttpServletResponse response) {
			
		MenuDetailActionForm menuDetailForm = (MenuDetailActionForm) menuDetailActionForm;
		try {
			String menuId = menuDetailForm.getMenuId();
			String parentId = menuDetailForm.getParentId();
			// An empty parent id in the request falls back to the parent id of the menu the form
			// already holds.
			if (parentId.equals("")) {
				parentId = menuDetailForm.getMenu().getParentId();
			}
			Menu m = null;
			// A null or blank menu id means a new menu: the parent's createChild("") supplies the
			// unsaved child that the page edits.
			if (menuId == null || menuId.trim().equals("")) {
				Menu parentMenu = BaseMenu.getMenu(parentId);
				m = parentMenu.createChild("");
			}
			else {
				m = BaseMenu.getMenu(menuId);
			}
			String permissionId = m.getPermissionId();
			// An empty permission id means the menu has no permission, so resourceId is not set
			// here.
			if (!permissionId.equals("")) {
				Permission p = BasePermission.getPermission(permissionId);
				Resource r = p.getResource();
				String resourceId = r.getId();
				menuDetailForm.setResourceId(resourceId);
			}
			menuDetailForm.setMenu(m);
			return mapping.findForward("success");
		}
		catch (Exception ex) {
			ActionError error = new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError", error);
			saveErrors(request, errors);
			RBACLog.getRBACLog().writeToLog(ex);
			return mapping.findForward("failure");
		}
	}
}
