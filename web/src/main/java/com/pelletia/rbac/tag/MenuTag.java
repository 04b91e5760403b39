/*
 * Renders, from a JSP tag, a DHTML menu bar of the menus the current request's user is authorized
 * to see. doStartTag picks the start menu, which is the root or the menu named by parentMenuId,
 * and walks its authorized submenus through generateMenu. generateMenu recurses and appends one
 * JavaScript statement per menu into a shared buffer. The tag then writes the script includes, the
 * stylesheet link, and a script block that creates a MenuBar, runs the buffered statements and
 * attaches the bar to the page element named by region. When no css attribute is set, getCss falls
 * back to the user's chosen theme.
 */
package com.pelletia.rbac.tag;

import com.pelletia.commons.tag.theme.StyleConfig;
import com.pelletia.commons.tag.theme.ThemeConfig;
import com.pelletia.rbac.AccessEntryController;
import com.pelletia.rbac.Menu;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.User;
import com.pelletia.rbac.UserSetting;
import com.pelletia.rbac.base.BaseMenu;
import com.pelletia.rbac.web.WebRBACRequestContext;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 通过设定的参数，在页面上显示出菜单的自定义<code>JspTag</code>类。
 * <br>
 * 使用本Tag在JSP页面上显示为一个基于DHTML的菜单栏。
 */
public class MenuTag extends BodyTagSupport {
    private String styleId;

    private String css;

    private String region;

    private String target;

    private String type = null;

    /**
     * 菜单显示的最大深度；0 表示不限制深度。
     */
    private int deep;

    /**
     * 父菜单的ID；为空时从根菜单开始显示。
     */
    private String parentMenuId;

    public MenuTag() {
        styleId = null;
        parentMenuId = null;
        region = null;
        target = null;
        deep = 0;
        css = null;
    }

    /**
     * 当Jsp开始执行时。
     * <br>
     * @return SKIP_BODY
     */
    public int doStartTag() throws JspException {
        try {
            // The controller is built from this request's RBAC context, so every
            // getAuthorizedSubMenu call below filters menus for the request's user.
            AccessEntryController manager = new AccessEntryController(WebRBACRequestContext
                    .getRBACRequestContext(pageContext.getRequest()));
            Iterator paners = null;
            if (getParentMenuId() == null) {
                paners = manager.getAuthorizedSubMenu(BaseMenu
                        .getRootMenu());
            } else {
                paners = manager.getAuthorizedSubMenu(BaseMenu
                        .getMenu(getParentMenuId()));
            }

            String contextPath = ((HttpServletRequest) pageContext
                    .getRequest()).getContextPath();

            // Statements for all top-level menus are collected here before anything is written,
            // because they refer to the menuBar variable and can only run after the statement that
            // declares it.
            StringBuffer buf = new StringBuffer();

            for (; paners.hasNext();) {
                Menu p = (Menu) paners.next();
                // Each top-level entry starts at depth 0 under the bar, so it becomes a MenuButton
                // rather than a MenuItem.
                generateMenu(manager, p, "menuBar", 0, buf, contextPath);
            }

            JspWriter out = pageContext.getOut();

            out.println("<script type='text/javascript' src='" + contextPath
                    + "/rbac/poslib.js'></script>");
            out.println("<script type='text/javascript' src='" + contextPath
                    + "/rbac/scrollbutton.js'></script>");
            out.println("<script type='text/javascript' src='" + contextPath
                    + "/rbac/menu4.js'></script>");
            // getCss is called here and again for cssFile; with no css attribute, each call looks
            // up the user's theme again.
            out.println("<LINK href='" + contextPath + getCss() + "' rel='stylesheet' type='text/css'>");

            out.println("<script type='text/javascript'>");
            out.println(" Menu.prototype.cssFile = '" + contextPath + getCss() + "';");
            out.println(" Menu.prototype.mouseHoverDisabled = true;");
            out.println(" var " + "menuBar" + " = new MenuBar;");
            out.println(" " + "menuBar" + ".target = '" + getTarget() + "' ");
            // The buffered statements run only after menuBar has been created by the statements
            // above.
            out.println(buf);
            // region must be the id of an element on the page; the bar built by create() is
            // appended as its child.
            out.println(" document.all." + getRegion() + ".appendChild("
                    + "menuBar" + ".create());");
            out.println("</script>");
            return SKIP_BODY;
        } catch (Exception e) {
            // Any failure, whether an RBAC lookup or a writer error, is rethrown as a JspException
            // wrapping the cause.
            throw new JspException(e);
        }
    }

    /**
     * 递归生成浏览器中菜单；
     * <br>
     */
    private void generateMenu(AccessEntryController manager, Menu p,
            String parentMenuJSName, int currentDeep, StringBuffer buf,
            String contextPath) throws Exception {
        final String varPrefix = "menu";
        // Depth counts from 0 at the top level, so with deep = 2 menus at depths 0, 1 and 2 are
        // emitted and their children at depth 3 return here; deep = 0 disables the check. A menu
        // at the last allowed depth that has authorized children is still declared as a Menu, but
        // all its children stop here, so it opens an empty submenu.
        if (deep > 0 && currentDeep > deep) {
            return;
        }
        String currentContextPath = contextPath;
        String url = p.getURL();
        // When the menu's URL already contains the context path, the prefix is dropped for both
        // the URL and the icon.
        if (p.isUrlWithContextPath()) {
            currentContextPath = "";
        }
        Iterator submenus = manager.getAuthorizedSubMenu(p);
        String thisMenuJSName = null;
        String menuIconPath = p.getIconURI();
        // Only a non-empty icon path gets the context path, so a menu without an icon passes '' to
        // the script instead of a bare context path.
        if (!"".equals(menuIconPath)) {
            menuIconPath = currentContextPath + menuIconPath;
        }
        // Every text placed inside a quoted JavaScript literal goes through escapeJs first.
        String display = escapeJs(p.getDisplay());
        String description = escapeJs(p.getDescription());
        String shortCut = escapeJs(p.getShortCut());
        String iconPath = escapeJs(menuIconPath);
        // A menu with authorized children becomes a JavaScript Menu variable named "menu" plus its
        // id, and its children add themselves to that variable. Menu ids must therefore be
        // distinct and usable inside a variable name.
        if (submenus.hasNext()) {
            thisMenuJSName = varPrefix + p.getId();
            buf.append(" var " + thisMenuJSName + "= new Menu('"
                    + display + "');");
            // Top-level menus become buttons on the bar; deeper ones become items in their
            // parent's Menu.
            if (currentDeep == 0) {
                buf.append(parentMenuJSName + ".add(new MenuButton('"
                        + display + "'," + thisMenuJSName + ",'"
                        + iconPath + "','" + description + "','" + shortCut + "'));");
            } else {
                if (url.indexOf("://") < 0) {
                    buf.append(parentMenuJSName + ".add(new MenuItem('"
                            + display + "','" + escapeJs(currentContextPath + url)
                            + "','" + iconPath + "'," + thisMenuJSName + ",'" + description + "','" + shortCut + "'"
                            + "));");
                } else {
                    buf.append(parentMenuJSName + ".add(new MenuItem('"
                            + display + "','" + escapeJs(url) + "','"
                            + iconPath + "'," + thisMenuJSName + ",'" + description + "','" + shortCut + "'));");
                }
            }
            for (; submenus.hasNext();) {
                Menu sp = (Menu) submenus.next();
                // Children receive the original contextPath, not currentContextPath, so each child
                // decides its own prefix from its own flag.
                generateMenu(manager, sp, thisMenuJSName, currentDeep + 1, buf,
                        contextPath);
            }
        } else {
            // A leaf at depth 0 is a button whose submenu argument is null.
            if (currentDeep == 0) {
                buf.append(parentMenuJSName + ".add(new MenuButton('"
                        + display + "',null,'" + iconPath + "','" + description + "','" + shortCut + "'));");
            } else if (p.getDisplay().equals("")) {
                buf.append(parentMenuJSName + ".add(new MenuSeparator());");
            } else {
                if (url.indexOf("://") < 0) {
                    buf.append(parentMenuJSName + ".add(new MenuItem('"
                            + display + "','" + escapeJs(currentContextPath + url)
                            + "','" + iconPath + "',null,'" + description + "','" + shortCut
                            + "'));");
                } else {
                    // thisMenuJSName is still null on this path, so the concatenation emits the
                    // literal null, the same value the relative-URL branch passes.
                    buf.append(parentMenuJSName + ".add(new MenuItem('"
                            + display + "','" + escapeJs(url) + "','"
                            + iconPath + "'," + thisMenuJSName + ",'" + description + "','" + shortCut + "'"
                            + "));");
                }
            }
        }
    }

    /**
     * 将值转换为可放入JavaScript单引号字符串中的文本。
     */
    private static String escapeJs(Object value) {
        // String.valueOf turns null into the text "null", so a missing value reaches the script as
        // that word.
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '\\': sb.append("\\\\"); break;
            case '\'': sb.append("\\'"); break;
            case '"': sb.append("\\\""); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '<': sb.append("\\u003c"); break;
            case '>': sb.append("\\u003e"); break;
            case '&': sb.append("\\u0026"); break;
            case '\u2028': sb.append("\\u2028"); break;
            case '\u2029': sb.append("\\u2029"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
    * @return 返回 css;
    */
    public String getCss() {
        // Without an explicit css, the stylesheet comes from the style the user chose under the
        // setting key below, or else from the theme configuration's default style. That result is
        // returned as is and never stored, so the lookup repeats on every call.
        if (css == null) {
            User user = WebRBACRequestContext.getRBACRequestContext(pageContext.getRequest()).getRequestUser();
            StyleConfig styleConfig = null;
            // An RBACException while reading the user setting is ignored, and the default style is
            // used instead.
            try {
                UserSetting usersetting = user
                        .getUserSetting("com.pelletia.rbac.usersetting.style");
                if (usersetting != null) {
                    styleConfig = ThemeConfig.getThemeConfig()
                            .getStyleConfig(usersetting.getItemValue());
                }
            } catch (RBACException e) {
            }
            if (styleConfig == null) {
                styleConfig = ThemeConfig.getThemeConfig().getStyleConfig();
            }
            // If neither style is found, flow continues and null is returned.
            if (styleConfig != null) {
                return styleConfig.getMenuCSS();
            }
        }
        // An explicit css gets a leading "/" so it can follow the context path: "css/menu.css"
        // becomes "/css/menu.css" and is stored back. Values starting with "/" or "\" are kept as
        // they are.
        if (css != null && !(css.startsWith("/") || css.startsWith("\\"))) {
            css = "/" + css;
        }
        return css;
    }

    /**
    * @return 返回 deep;
    */
    public int getDeep() {
        return deep;
    }

    /**
    * @return 返回 parentMenuId;
    */
    public String getParentMenuId() {
        return parentMenuId;
    }

    /**
    * @return 返回 region;
    */
    public String getRegion() {
        return region;
    }

    /**
    * @return 返回 styleId;
    */
    public String getStyleId() {
        return styleId;
    }

    /**
    * @return 返回 target;
    */
    public String getTarget() {
        return target;
    }

    /**
    * @return 返回 type;
    */
    public String getType() {
        return type;
    }

    /**
    * @param css 要设置的 css。
    */
    public void setCss(String css) {
        this.css = css;
    }

    /**
    * @param deep 要设置的 deep。
    */
    public void setDeep(int deep) {
        this.deep = deep;
    }

    /**
    * @param parentMenuId 要设置的 parentMenuId。
    */
    public void setParentMenuId(String parentMenuId) {
        this.parentMenuId = parentMenuId;
    }

    /**
    * @param region 要设置的 region。
    */
    public void setRegion(String region) {
        this.region = region;
    }

    /**
    * @param styleId 要设置的 styleId。
    */
    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    /**
    * @param target 要设置的 target。
    */
    public void setTarget(String target) {
        this.target = target;
    }

    /**
    * @param type 要设置的 type。
    */
    public void setType(String type) {
        this.type = type;
    }

}
