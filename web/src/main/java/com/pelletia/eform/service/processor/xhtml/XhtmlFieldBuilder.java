/*
 * Turns the request parameter map into the form's settings and fields. The xsn uri, action and
 * user role are stored directly. Every key starting with "xdoc" is then examined:
 * "xdoc_extend_param_" keys go to a local map, "xdoc_pi_" keys also become solution attributes,
 * and the rest of the keys with a String value become XhtmlFields. The leading "xdoc" is stripped
 * from the key, and parseFieldId splits what remains into numeric indexes and a view id. One key
 * that cannot be split stops the build with FPRP04. The fields are kept in the HashMap's iteration
 * order.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.controls.XhtmlField;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XdocDataUtil;
import com.pelletia.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 构造xhtml字段
 */
public class XhtmlFieldBuilder
{
    public static void build(ServiceForm pServiceForm, HashMap pParameters)
            throws EFormException
    {
        String xsnFileName = XdocDataUtil.getParameter(pParameters,
                "xdoc_param_xsn_uri");
        String action = XdocDataUtil.getParameter(pParameters,
                "xdoc_param_action");
        pServiceForm.setXsnFileName(xsnFileName);
        pServiceForm.setAction(action);
        pServiceForm.setUserRole((String) pParameters.get("xdoc_param_user_role"));

        LinkedList validFields = new LinkedList();
        LinkedList xdocPiList = new LinkedList();

        Map extendParameters = new HashMap();
        Iterator iterator = pParameters.keySet().iterator();
        while (iterator.hasNext())
        {
            String id = (String) iterator.next();
            Object value = pParameters.get(id);

            // 开始处理以xdoc开头的参数
            if (id.startsWith("xdoc"))
            {
                // A "xdoc_pi_" key is not skipped after it is recorded, so it also becomes a
                // field. For example, "xdoc_pi_foo" is stripped to "_pi_foo" and parses to no
                // indexes with view id "pi_foo".
                String tempAttrName = null;
                if (id.startsWith("xdoc_pi_"))
                {
                    tempAttrName = id.substring("xdoc_pi_" .length());
                    XhtmlField property = new XhtmlField(tempAttrName,
                            (String) value);
                    xdocPiList.add(property);
                }
                if (id.startsWith("xdoc_extend_param_"))
                {
                    tempAttrName = id.substring("xdoc_extend_param_" .length());
                    extendParameters.put(tempAttrName, value);
                    continue;
                }

                // 去掉xdoc前缀生成字段id
                id = id.substring("xdoc".length());
                // Non-String values, such as arrays, are skipped without error.
                if (!(value instanceof String))
                    continue;
                // When the trimmed value is empty, the value stored under the stripped key is used
                // instead. For example, an empty "xdoc_0_name" falls back to the parameter
                // "_0_name", or "" if absent.
                String sValue = StringUtil.trim((String) value);

                // 值为空时，采用去掉前缀后的id对应的参数值
                if (sValue.length() == 0)
                {
                    Object temp = pParameters.get(id);
                    sValue = temp == null ? "" : (String) temp;
                }
                XhtmlField xhtmlField = new XhtmlField(id, sValue);

                // 解析字段id中的索引和视图id
                if (!parseFieldId(xhtmlField))
                {
                    // Thrown for a key such as "xdocabc" (no underscore before a non-digit) or
                    // "xdocabc_d" (the prefix "abc" is not a number).
                    throw new EFormException("invalid xml field", "FPRP04");
                }
                validFields.add(xhtmlField);
            }
        }

        pServiceForm.setXdocFormValidFields(validFields);
        pServiceForm.setMsoInfoPathSolutionAttributes(xdocPiList);
    }

    /**
     * For "_0_1_name", the view id starts at index 5. The prefix "_0_1_" gives indexes [0, 1] and
     * the view id is "name".
     */
    private static boolean parseFieldId(XhtmlField xhtmlField)
    {
        String id = xhtmlField.getId();
        int viewIdBegin = getViewIdBeginIndex(id);
        if (viewIdBegin < 0)
        {
            return false;
        }
        String idPrefix = id.substring(0, viewIdBegin);
        int[] idIndexes = getIdIndexs(idPrefix);
        if (idIndexes == null)
        {
            return false;
        }
        xhtmlField.setIdIndexs(idIndexes);
        String newViewId = id.substring(viewIdBegin);
        xhtmlField.setViewId(newViewId);
        return true;
    }

    /**
     * StringTokenizer skips empty tokens, so a prefix of just "_" gives an empty array rather than
     * null. Any non-numeric token makes the whole prefix invalid.
     */
    private static int[] getIdIndexs(String idPrefix)
    {
        StringTokenizer tokens = new StringTokenizer(idPrefix, "_");
        int[] idIndexes = new int[tokens.countTokens()];
        int i = 0;
        while (tokens.hasMoreTokens())
        {
            String token = tokens.nextToken();
            try
            {
                idIndexes[i] = Integer.parseInt(token);
                i++;
            }
            catch (NumberFormatException e)
            {
                return null;
            }
        }

        return idIndexes;
    }

    /**
     * Returns the position right after the first underscore that is followed by a non-digit.
     * Underscores followed by digits are treated as index separators. It returns -1 when there is
     * no such underscore, for example in "abc", "_0_1" or a key ending in "_".
     */
    private static int getViewIdBeginIndex(String id)
    {
        int length = id.length();
        for (int j = 0; j < length; j++)
        {
            if (j >= length - 1)
                break;
            char currentChar = id.charAt(j);
            char nextChar = id.charAt(j + 1);
            if (currentChar == '_' && !Character.isDigit(nextChar))
                return j + 1;
        }

        return -1;
    }
}
