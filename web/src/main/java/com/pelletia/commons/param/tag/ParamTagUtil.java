/*
 * Static helpers shared by the parameter JSP tags. They turn a tag's type and condition attributes
 * into values, keep a page-scoped map of option generator names, and register the script files the
 * tags need. Conditions are split on commas and each item is resolved on its own, in order, so the
 * resulting list lines up with the written items.
 */
package com.pelletia.commons.param.tag;

import com.pelletia.commons.tag.util.TagUtil;
import com.pelletia.rbac.web.WebRBACRequestContext;
import com.pelletia.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class ParamTagUtil {

    public static final String CURRENT_GROUP_ID_CONDITION_KEY = "currentgroup";

    public static final String CURRENT_USER_ID_CONDITION_KEY = "currentuser";

    private static final String JS_IMPORT_CLASS = "com.pelletia.commons.param.tag.JavaScriptImport";

    private static final String POPUP_JS_IMPORT_CLASS = "com.pelletia.commons.param.tag.popup.JavaScriptImport";

    private static final String GENERATOR_NAME_CONTAINER_KEY = "com.pelletia.commons.param.tag.parameterGeneratorNameContainer";

    /**
     * Checks run in this order: the exact keywords, then a "$" literal, then an "&" bean
     * reference, else a property of the tag's own bean. "$5" gives "5". "&user.dept" looks up
     * property "dept" of bean "user", and "&user" looks up bean "user" itself. "status" looks up
     * property "status" of bean inputName. The two keywords need an RBAC request context on the
     * request.
     */
    private static Object resolveConditionValue(PageContext pageContext, String inputName, String strValue) throws JspException {
        if (strValue.equals(CURRENT_GROUP_ID_CONDITION_KEY)) {
        	return WebRBACRequestContext.getRBACRequestContext(pageContext.getRequest()).getRequestUser().getGroupId();
        } else if (strValue.equals(CURRENT_USER_ID_CONDITION_KEY)) {
        	return WebRBACRequestContext.getRBACRequestContext(pageContext.getRequest()).getRequestUser().getId();
        }

        if (strValue.startsWith("$")) {
            // 以$开头，直接取值

            return strValue.substring(1, strValue.length());
        } else if (strValue.startsWith("&")) {
            // 以&开头，需要expression计算

            String targetName = null, targetProperty = null;

            int indexOfDot = strValue.indexOf(".");
            if (indexOfDot >= 0) {
                targetName = strValue.substring(1, indexOfDot);
                targetProperty = strValue.substring(indexOfDot + 1);
            } else {
                targetName = strValue.substring(1);
            }

            return TagUtil.lookup(pageContext, targetName, targetProperty, null);
        }

        // 按默认方式计算

        return TagUtil.lookup(pageContext, inputName, strValue, null);
    }

    public static final String getParameterOptionGeneratorName(PageContext pageContext, String inputName, String inputProperty)
            throws JspException {
        Map generatorNames = getOptionGeneratorNames(pageContext);
        // Uses the same key as setParameterOptionGeneratorName, inputName + "." + inputProperty;
        // an unknown key yields null.
        return (String) generatorNames.get(inputName + "." + inputProperty);
    }
    
    private static final Map getOptionGeneratorNames(PageContext pageContext) {
        // One map per page context, created on first use and stored as a page attribute so that
        // later calls in the same page share it.
        Map generatorNameContainer = (Map) pageContext.getAttribute(GENERATOR_NAME_CONTAINER_KEY);
        if (generatorNameContainer == null) {
            generatorNameContainer = new HashMap();
            pageContext.setAttribute(GENERATOR_NAME_CONTAINER_KEY, generatorNameContainer);
        }
        return generatorNameContainer;
    }

    private static final String JS_FILE_NAME = "parameterTag2.0.js";

    public static String getTypeValue(PageContext pageContext, String parameterType) throws JspException {
        // Follows the same "&name.property" rule as conditions, with the looked-up value cast to
        // String. Any other value, such as "status", is itself the type. A null type fails at this
        // check.
        if (parameterType.startsWith("&")) {
            // 以&开头；需要expression计算

            String targetName = null, targetProperty = null;
            int indexOfDot = parameterType.indexOf(".");
            if (indexOfDot >= 0) {
                targetName = parameterType.substring(1, indexOfDot);
                targetProperty = parameterType.substring(indexOfDot + 1);
            } else {
                targetName = parameterType.substring(1);
            }

            return (String) TagUtil.lookup(pageContext, targetName, targetProperty, null);
        } else {
            return parameterType;
        }
    }

    static void importJs(PageContext pageContext) throws JspException {
        TagUtil.importJs(pageContext, JS_IMPORT_CLASS, "/js/" + JS_FILE_NAME);
    }

    static void importPopupJs(PageContext pageContext) throws JspException {
        TagUtil.importJs(pageContext, POPUP_JS_IMPORT_CLASS, "/js/common.jsp");
    }

    public static List parseCondition(PageContext pageContext, String inputName, String inputCondition) throws JspException {
        List condition = new ArrayList();

        // A null condition yields an empty list. "$1,&user.id" yields "1" followed by the value of
        // user.id.
        if (inputCondition != null) {
            List conditionItems = StringUtil.splitString(inputCondition, ",");
            for (int i = 0; i < conditionItems.size(); i++) {
                condition.add(resolveConditionValue(pageContext, inputName, (String) conditionItems.get(i)));
            }
        } else {
            condition = new ArrayList();
        }

        return condition;
    }

    public static final void setParameterOptionGeneratorName(PageContext pageContext, String inputName, String inputProperty, String generatorName)
            throws JspException {
        Map generatorNames = getOptionGeneratorNames(pageContext);
        // A repeated key overwrites the earlier generator name.
        generatorNames.put(inputName + "." + inputProperty, generatorName);
    }
}
