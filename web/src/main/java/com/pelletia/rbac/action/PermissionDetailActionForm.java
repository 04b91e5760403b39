package com.pelletia.rbac.action;

import com.pelletia.rbac.base.BasePermission;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.util.StringUtil;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 *
 * 权限信息显示操作的Form。
 * 该类封装了权限显示界面上需要显示的信息，
 * 一些为了显示而需要提供的信息（如：resourceId,resourceName等）
 */
public class PermissionDetailActionForm extends ActionForm {
    /**
     * This is the permission being shown or edited. Each reset replaces it with a new
     * BasePermission, and the detail query action may replace it again.
     */
    private BasePermission permission;
    private String resourceId = "";
    private String permissionId = "";
    private String resourceName = "";

    public PermissionDetailActionForm() {
        super();
    }

    public BasePermission getPermission() {
        return permission;
    }

    public String getPermissionId() {
        return permissionId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    /**
     * Reset bean properties to their default state, as needed.
     * This method is called before the properties are repopulated by the
     * controller.  Set the parameters from the request.
     *
     * @param mapping   The mapping used to select this instance
     * @param request   The servlet request we are processing
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        permission = null;
        // A new BasePermission on every reset means extend-field values from an earlier request
        // never carry over to this one.
        permission = new BasePermission();

        permissionId = "";
        resourceId = "";
        resourceName = "";

        //Set paremeter from request
        Iterator names = RBACConfig.getRBACConfig().getPermission().getExtendFields().getFieldNamesIterator();
        while (names.hasNext()) {
            String name = (String)names.next();
            String value = StringUtil.trim(request.getParameter("permission." + name));
            permission.setAttribute(name, value);
        }
    }

    public void setPermission(BasePermission permission) {
        this.permission = permission;
    }

    /**
     * Ids are trimmed, so the blank test in the detail query treats an id of spaces as empty.
     */
    public void setPermissionId(String permissionId) {
        this.permissionId = StringUtil.trim(permissionId);
    }

    public void setResourceId(String resourceId) {
        this.resourceId = StringUtil.trim(resourceId);
    }

    public void setResourceName(String resourceName) {
        this.resourceName = StringUtil.trim(resourceName);
    }

    /**
     * Returning null tells Struts there are no errors, so the action always runs.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        // No validation is done in this form.
        return null;
    }
}
