/*
 * Builds the data for the menu list page, for the menu named in the form or for the root menu when
 * none is named. The menus field gets that menu's children, with the root itself first when the
 * menu is the root. The currentMenuAndAncestors field gets the path from the root down to that
 * menu, found by walking parent links upward and then reversing the list.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.Menu;
import com.pelletia.rbac.base.BaseMenu;
import com.pelletia.rbac.util.RBACLog;

import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 查询 menu 列表
 */
public class MenuListQueryAction extends org.apache.struts.action.Action {

	public ActionForward execute(
		ActionMapping mapping,
		ActionForm menuListActionForm,
		HttpServletRequest request,
		HttpServletResponse response) {
		MenuListActionForm menuListForm = (MenuListActionForm) menuListActionForm;
		try {
			Menu pm = null;
			String menuId = menuListForm.getMenuId();
			if (menuId != null && !menuId.trim().equals("")) {
				pm = BaseMenu.getMenu(menuId);
			}
			else {
				pm = BaseMenu.getRootMenu();
			}
			ArrayList menus = new ArrayList();
			// Only the root is listed alongside its own children. For any other menu the list
			// holds just its children, in iterator order.
			if (pm.equals(BaseMenu.getRootMenu())) {
				menus.add(pm);
			}
			for (Iterator iter = pm.getChildren(); iter.hasNext();) {
				menus.add(iter.next());
			}
			menuListForm.setMenus(menus);
			ArrayList currentMenuAndAncestors = new ArrayList();
			currentMenuAndAncestors.add(pm);
			Menu rootMenu = BaseMenu.getRootMenu();
			// Follows getParent until a menu equals the root, so the list holds the current menu
			// first and the root last. For example, C under B under the root gives [C, B, root].
			while (!pm.equals(rootMenu)) {
				pm = pm.getParent();
				currentMenuAndAncestors.add(pm);
			}
			int size = currentMenuAndAncestors.size();
			if (size>1) {
				Object swap;
				// Reverses the list in place by swapping index i with size-i-1 over the first
				// half. For [C, B, root], size is 3, so the loop runs only for i=0 and gives
				// [root, B, C]; the middle entry stays put.
				for (int i = 0;i<(size)/2;i++) {//做一个反转
					swap = currentMenuAndAncestors.get(i);
					currentMenuAndAncestors.set(i,currentMenuAndAncestors.get(size-i-1));
					currentMenuAndAncestors.set(size-i-1,swap);
				}
			}
			menuListForm.setCurrentMenuAndAncestors(currentMenuAndAncestors);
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
