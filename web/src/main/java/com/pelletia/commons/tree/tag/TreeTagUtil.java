package com.pelletia.commons.tree.tag;

import com.pelletia.commons.tag.util.TagUtil;
import com.pelletia.rbac.web.WebRBACRequestContext;
import com.pelletia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Static helpers for tree tags: a leading "$" marks a literal value, a leading "&" a bean lookup,
 * and anything else a property of the named bean.
 */
public class TreeTagUtil
{
    /**
     * Matched exactly, case included, by resolveCondition before any prefix check, so a condition
     * spelled "currentgroup" never reaches a bean lookup.
     */
    public static final String CURRENT_GROUP_ID_CONDITION_KEY =
        "currentgroup";

    public static final String CURRENT_USER_ID_CONDITION_KEY = "currentuser";

    /**
     * Resolves a value in this order:
     *      0. a value starting with "$" is returned as is, without the "$"
     *      1. a value starting with "&" is looked up as "&bean.property": TagUtil.lookup(request, bean, property)
     *      2. otherwise: TagUtil.lookup(request, name, value)
     *
     *
     * @param request - page context
     * @param name - bean name or scope
     * @param value - property name or value
     *
     * @return Object - the resolved value, or null if value is null
     * @throws JspException
     */
    public static Object getCheckedValues(PageContext request,
                                                   String name,
                                                   String value) throws JspException
    {
        // A null value returns null without calling TagUtil.
        if(value != null)
        {
            if(value.startsWith("$"))
            {   //a value starting with "$" is a literal value
                return value.substring(1);
            }
            else if(value.startsWith("&"))
            { //bean name with optional property
                // Only the first dot splits the value: "&form.node.id" gives bean "form" and
                // property "node.id". Without a dot, property stays null and the bean itself is
                // looked up.
                int dotIndex = value.indexOf(".");

                String bean = null;
                String property = null;
                Object bleanObj = null;
                if(dotIndex >= 0)
                {   //with property
                    bean = value.substring(1,dotIndex);
                    property = value.substring(dotIndex + 1);
                }
                else
                {   //bean name only
                    bean = value.substring(1);
                }

                return TagUtil.lookup(request,bean,property,null);
            }
            else
            {   //otherwise the value is a property of the named bean
                return TagUtil.lookup(request,name,value,null);
            }
        }

        //Value is null
        return null;
    }

    //Parse condiction
    private static Object resolveCondition(PageContext request,String name,String condiction) throws JspException
    {
        // The two reserved keys are resolved from the current request user and take priority over
        // the "$" and "&" prefixes.
        if(condiction.equals(CURRENT_GROUP_ID_CONDITION_KEY))
        {
        	WebRBACRequestContext context = WebRBACRequestContext.getRBACRequestContext(request.getRequest());
        	return context.getRequestUser().getGroupId();
        }
        else if(condiction.equals(CURRENT_USER_ID_CONDITION_KEY))
        {
        	WebRBACRequestContext context = WebRBACRequestContext.getRBACRequestContext(request.getRequest());
        	return context.getRequestUser().getId();
        }
        else if(condiction.startsWith("$"))
        {
            return condiction.substring(1);
        }
        else if(condiction.startsWith("&"))
        {
            int dotIndex = condiction.indexOf(".");

            String bean = null;
            String property = null;
            Object bleanObj = null;
            if(dotIndex >= 0)
            {   //with property
                bean = condiction.substring(1,dotIndex);
                property = condiction.substring(dotIndex + 1);
            }
            else
            {   //bean name only
                bean = condiction.substring(1);
            }

            return TagUtil.lookup(request,bean,property,null);
        }
        else
        {   //otherwise the condition is a property of the named bean
            return TagUtil.lookup(request,name,condiction,null);
        }
    }

    public static String getTypeValue(PageContext request,String value) throws JspException
    {
        // There is no null check or "$" handling here, so "$x" comes back unchanged. The lookup
        // result must be a String or the cast fails.
        if(value.startsWith("&"))
        {
            int dotIndex = value.indexOf(".");

            String bean = null;
            String property = null;
            Object bleanObj = null;
            if(dotIndex >= 0)
            {   //with property
                bean = value.substring(1,dotIndex);
                property = value.substring(dotIndex + 1);
            }
            else
            {   //bean name only
                bean = value.substring(1);
            }

            return (String)TagUtil.lookup(request,bean,property,null);

        }
        else
    	{
            return value;
        }
    }

    private static final String bsTreeImportClassName =
        "com.pelletia.commons.tree.tag.BSTreeImport";

    static void importJs(PageContext request) throws JspException
    {
        // Package-private, so only classes in this package trigger the tree script import.
        TagUtil.importJs(request,bsTreeImportClassName,
        "/js/BSTreeView.js");

    }


    /**
     * Parse a comma separated condiction string.
     *
     * @param request page context
     * @param name bean name or scope
     * @param bulid comma separated conditions
     * @return List: [iValue1,iValue2,...]
     */
    public static List parseCondition(PageContext request,String name,String bulid) throws JspException
    {
        List returnValue = new ArrayList();
        // A null string gives an empty list. Results keep the order of the comma-separated pieces.
        if(bulid != null)
        {
            List list = StringUtil.splitString(bulid, ",");

            for(int i = 0;i < list.size();i++)
            {
                //Resolve condiction
                Object cValue = resolveCondition(request,name,(String)list.get(i));

                returnValue.add(cValue);
            }

            return returnValue;
        }

        return returnValue;
    }

    public static String parseConditionStr(PageContext request,String name, String bulid) throws JspException
    {
        String returnValue = "";
        if(bulid != null)
        {
            List list = StringUtil.splitString(bulid, ",");

            for(int i = 0;i < list.size();i++)
            {
                //Resolve condiction
                if(i == 0) returnValue += resolveCondition(request,name,(String)list.get(i));
                else returnValue += "," + resolveCondition(request,name,(String)list.get(i));
            }

            return returnValue;
        }

        return returnValue;
    }
}
