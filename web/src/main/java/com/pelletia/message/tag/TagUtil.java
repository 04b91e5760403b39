package com.pelletia.message.tag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * <p>
 * 功能描述：tag相关的工具类
 * </p>
 */
public class TagUtil {

    /**
     * 根据输入的tag名字去掉匹配的标签，只保留其body里的内容
     * 
     * @param html
     *            html
     * @param tagName
     *            tag名字
     * @param propertyName
     *            属性名
     * @return 去掉标签后的html
     */
    public static String clearBodyTag(String html, String tagName, String propertyName) {
        if (tagName == null || tagName.equals("")) {
            tagName = "[a-zA-Z]*";
        }
        String src = "<\\s*" + tagName + "[^><]*\\{\\$" + propertyName + "\\}[^><]*>([\\u0000-\\u0028\\u003B-\\uFFFF]*)</\\s*"
                + tagName + "\\s*>";
        Matcher m = Pattern.compile(src, Pattern.CASE_INSENSITIVE).matcher(html);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            try {
                String s = m.group(1);
                m.appendReplacement(sb, Matcher.quoteReplacement(s));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * 在 html 中根据标签名查找id 或 name值
     * 
     * @param html 要查找的html
     * @param tagName 标签名
     * @param propertyName 属性名
     * @return id或name 属性
     */
    public static String findTagId(String html, String tagName, String propertyName) {
        if (tagName == null) {
            tagName = "";
        }
        String src = "<\\s*" + tagName + "[\\u0000-\\u0028\\u003B-\\uFFFF]*\\{\\$" + propertyName + "\\}"
                + "[\\u0000-\\u0028\\u003B-\\uFFFF]*/>";
        Pattern pattern = Pattern.compile(src, Pattern.CASE_INSENSITIVE);
        Matcher m = pattern.matcher(html);
        String id = null;
        if (m.find()) {
            String inputDef = m.group();
            src = "id\\s*=\\s*['|\"]{0,1}([a-z|A-Z|0-9|_.]*)['|\"|\\s]";
            Matcher m2 = Pattern.compile(src, Pattern.CASE_INSENSITIVE).matcher(inputDef);
            if (m2.find()) {
                id = m2.group(1);
            } else {
                src = "name\\s*=\\s*['|\"]{0,1}([a-z|A-Z|0-9|_.]*)['|\"|\\s]";
                m2 = Pattern.compile(src, Pattern.CASE_INSENSITIVE).matcher(inputDef);
                if (m2.find()) {
                    id = m2.group(1);
                } else {
                    throw new IllegalArgumentException("Please set id or name property!");
                }

            }
        }

        return id;
    }

    /**
     * 得到当前pagecontext里的表达式
     * 
     * @param pageContext pagecontext
     * @return 表达式
     */
    public static String getExpression(PageContext pageContext) {
        List expression = getExpressionContainer(pageContext);
        Iterator expressionIt = expression.iterator();
        StringBuffer q = new StringBuffer("");
        while (expressionIt.hasNext()) {
            q.append((String) expressionIt.next());
        }
        return q.toString();
    }

    /**
     * 得到表达式的容器
     * 
     * @param pageContext pagecontext
     * @return 表达式容器
     */
    public static List getExpressionContainer(PageContext pageContext) {
        List expression = (List) pageContext.getAttribute("com.pelletia.commons.param.expression");
        if (expression == null) {
            expression = new ArrayList();
            pageContext.setAttribute("com.pelletia.commons.param.expression", expression);
        }
        return expression;
    }

    /**
     * 根据scopeName得到其int的值
     * 
     * @param scopeName scope的字符串表示法
     * @return scope的数字表示法
     */
    public static int getScope(String scopeName) {
        if ("application".equals(scopeName))
            return PageContext.APPLICATION_SCOPE;
        else if ("session".equals(scopeName))
            return PageContext.SESSION_SCOPE;
        else if ("request".equals(scopeName))
            return PageContext.REQUEST_SCOPE;
        else if ("page".equals(scopeName))
            return PageContext.PAGE_SCOPE;
        else
            return PageContext.REQUEST_SCOPE;
    }

    /**
     * find the scoped attribute
     * 
     * @param pageContext pageContext
     * @param name name
     * @param scopeName scopeName
     * @return value
     * @throws JspException e
     */
    private static Object findScopedAttribute(PageContext pageContext, String name, String scopeName) throws JspException {
        if (scopeName == null)
            return (pageContext.findAttribute(name));
        Object value = null;
        try {
            value = pageContext.getAttribute(name, getScope(scopeName));
        } catch (Throwable t) {
            throw new JspException(t);
        }
        // could be null
        return value;
    }

    /**
     * lookup the bean and property name
     * 
     * @param pageContext pageContext
     * @param name name
     * @param property property
     * @param scopeName scopeName
     * @return the value of the name bean
     * @throws JspException e
     */
    public static Object lookup(PageContext pageContext, String name, String property, String scopeName) throws JspException {
        Object bean = findScopedAttribute(pageContext, name, scopeName);
        if (bean == null) {
            throw new JspException("bean identified by name '" + name + "' not exist");
        }
        if (property == null) {
            return bean;
        }
        Object value = null;
        try {
            value = PropertyUtils.getProperty(bean, property);
        } catch (Throwable t) {
            throw new JspException(t);
        }
        return value;
    }

    /**
     * 在stack中查看当前的对象
     * 
     * @param pageContext pageContext
     * @param key key
     * @return 当前的对象
     */
    public static Object peek(PageContext pageContext, String key) {
        Stack stack = (Stack) pageContext.getAttribute(key);
        if (stack == null) {
            return null;
        }
        return stack.peek();
    }

    /**
     * 出栈
     * 
     * @param pageContext pageContext
     * @param key key
     * @return 从stack里pop的对象
     */
    public static Object pop(PageContext pageContext, String key) {
        Stack stack = (Stack) pageContext.getAttribute(key);
        if (stack == null) {
            return null;
        }
        return stack.pop();
    }

    /**
     * 入栈
     * 
     * @param pageContext pageContext
     * @param key key
     * @param value 值
     */
    public static void push(PageContext pageContext, String key, Object value) {
        Stack stack = (Stack) pageContext.getAttribute(key);
        if (stack == null) {
            stack = new Stack();
            pageContext.setAttribute(key, stack);
        }
        stack.push(value);
    }

    /**
     * 把表达式放在容器里
     * 
     * @param pageContext pageContext
     * @param s 表达式
     */
    public static void putExpression(PageContext pageContext, String s) {

        List expression = getExpressionContainer(pageContext);
        expression.add(s);
    }

	/**
	 *  设置template 里的变量值
	 * @param src 源模版 的所含变量的值
	 * @param key 变量名
	 * @param value 变量的值
	 * @return 替换后的模版
	 */
    public static String replace(String src, String key, String value) {
        String regex = "(\\{\\$)(" + key + ")(\\})";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m  = pattern.matcher(src);
        return  m.replaceAll(value);
       
    }

	/**
	 *  设置template 里的变量值
	 * @param src 源模版 的所含变量的值
	 * @param map 如果要替换两个以上的变量值的时候,其变量名要放在此map容器里
	 * @return 替换后的模版
	 */
    public static String replace(String src, Map map) {
        StringBuffer regex = new StringBuffer("(\\{\\$)(");
        // (key1)|(key2)
        Iterator mapi = map.keySet().iterator();
        if (mapi.hasNext()) {
            regex.append("(" + mapi.next() + ")");
        }

        while (mapi.hasNext()) {
            regex.append("|(" + mapi.next() + ")");
        }
        regex.append(")(\\})");// (\{\$)((key1)|(key2))(\})
        Pattern pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
        Matcher m = pattern.matcher(src);
        if (m.find()) {
            StringBuffer sb = new StringBuffer();
            do {
                String matched = m.group(2);
               
                m.appendReplacement(sb, getIgnoreCase(map, matched).toString());
            } while (m.find());
            m.appendTail(sb);
            return sb.toString();
        }
        return src;

    }

    private static Object getIgnoreCase(Map map, String key) {
        Object value = map.get(key);
        if (value != null) {
            return value;
        }
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            Object k = it.next();
            if (k != null && k.toString().equalsIgnoreCase(key)) {
                return map.get(k);
            }
        }
        return null;
    }

	/**
	 * 如有变量名和javabean 的属性名同名的时候,直接取javabean 的值
	 * @param src 源模版,要替换的源模版, 必须有变量的表现形模版,如 "{$id}"
	 * @param bean 必须放有 变量名 和在 变量名+javabean的属性名相关的键 和 值 
	 * @return 替换后的模版
	 */
    public static String replace(String src, Object bean) {
        StringBuffer regex = new StringBuffer("(\\{\\$)(");
        regex.append("[a-zA-Z0-9_.\\(\\)]*");
        regex.append(")(\\})");
        Pattern pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
        Matcher m = pattern.matcher(src);
        if (m.find()) {
            StringBuffer sb = new StringBuffer();

            do {
                String matched = m.group(2);
                try {
                    String string = PropertyUtils.getProperty(bean, matched).toString();
                    m.appendReplacement(sb, Matcher.quoteReplacement(string));
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            } while (m.find());

            m.appendTail(sb);
            return sb.toString();
        }
        return src;

    }
}
