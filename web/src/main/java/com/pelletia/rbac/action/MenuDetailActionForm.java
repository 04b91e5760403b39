/*
 * Form for editing one menu: it carries the menu id, parent id, resource id and a Menu object.
 * reset builds a new BaseMenu and fills its configured extension fields from request parameters
 * named menu. followed by the field name. Each request therefore starts from a menu holding only
 * the submitted values. Setters trim incoming text with StringUtil.trim, and validate reports no
 * errors.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.Menu;
import com.pelletia.rbac.base.BaseMenu;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.util.StringUtil;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 菜单ActionForm对象.
 */
public class MenuDetailActionForm extends ActionForm {
    /**
     * Replaced with a new BaseMenu on every reset, so values from an earlier request do not carry
     * over.
     */
    private Menu menu = null;
    private String menuId = "";
    private String parentId = "";
    private String resourceId = "";

    public MenuDetailActionForm() {
    }

    /**
     * 获取菜单ActionForm对象的菜单对象.
     *
     * @return 返回菜单对象
     */
    public Menu getMenu() {
        return menu;
    }

    /**
     * 获取菜单ActionForm对象的菜单id.
     *
     * @return 返回菜单id
     */
    public String getMenuId() {
        return menuId;
    }

    /**
     * 获取菜单ActionForm对象的父菜单id.
     *
     * @return 返回父菜单id
     */
    public String getParentId() {
        return parentId;
    }

    /**
     * 获取菜单ActionForm对象的资源id.
     *
     * @return 返回资源id
     */
    public String getResourceId() {
        return resourceId;
    }

    /**
     * 重置ActionForm对象.
     *
     * @param mapping
     * @param request
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        resourceId = "";
        menuId = "";
        menu = null;
        menu = new BaseMenu();
        parentId = "";

        // Field names come from RBACConfig's menu extension fields; for a field named icon the
        // value is read from parameter menu.icon, trimmed, and stored with setAttribute. Struts
        // calls reset before populating the form, so these attributes are set before the property
        // setters run.
        Iterator fieldNames = RBACConfig.getRBACConfig().getMenu().getExtendFields().
                              getFieldNamesIterator();
        while (fieldNames.hasNext()) {
            String fieldName = (String) fieldNames.next();
            String fieldValue = StringUtil.trim(
                    request.getParameter("menu." + fieldName));
            menu.setAttribute(fieldName, fieldValue);
        }
    }

    /**
     * 设置菜单ActionForm对象的菜单.
     *
     * @param menu 菜单
     */
    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    /**
     * 设置菜单ActionForm对象的菜单Id.
     *
     * @param menuId 菜单Id
     */
    public void setMenuId(String menuId) {
        this.menuId = StringUtil.trim(menuId);
    }

    /**
     * 设置菜单ActionForm对象的父菜单id.
     *
     * @param parentId 要设置的父菜单id
     */
    public void setParentId(String parentId) {
        this.parentId = StringUtil.trim(parentId);
    }

    /**
     * 设置菜单ActionForm对象的资源id.
     *
     * @param resourceId 要设置的资源id
     */
    public void setResourceId(String resourceId) {
        this.resourceId = StringUtil.trim(resourceId);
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
        // Returning null tells Struts there are no validation errors.
        return null;
    }
}
