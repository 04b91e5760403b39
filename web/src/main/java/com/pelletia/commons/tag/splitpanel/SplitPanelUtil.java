package com.pelletia.commons.tag.splitpanel;

import java.io.IOException;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * 拆分面板工具类<br>
 */
public class SplitPanelUtil
{
    /**
     * @功能: 生成的拆分面板JS controller名称<br>
     *          生成名称规则为：拆分面板div的id属性值+JS<br>
     * @param splitPanelId 拆分面板div的id属性值
     * @return 生成的拆分面板JS controller名称
     */
    final static String generatorJSSplitPanelControllerName(String splitPanelId)
    {
        // "main" becomes "mainJS", the script variable name SplitPanelTag declares.
        return splitPanelId + "JS"; //$NON-NLS-1$
    }

    /**
     * @功能: 获取(若不存在则创建)保存第二面板尺寸的<code>Stack</code>对象
     * @param context jsp上下文
     * @return 保存第二面板尺寸的<code>Stack</code>对象
     * @see Stack
     */
    private static Stack secondPanelSizeStack(PageContext context)
    {
        // The stacks are kept as page attributes and created on first use, so panels within one
        // page share them and nest through them.
        Stack result = (Stack) context.getAttribute(SECOND_PANEL_SIZE_KEY);
        if (result == null)
        {
            result = new Stack();
            context.setAttribute(SECOND_PANEL_SIZE_KEY, result);
        }
        return result;
    }

    /**
     * @功能: 获取(若不存在则创建)保存splitHorizontal属性值的<code>Stack</code>对象
     * @param context jsp上下文
     * @return 保存splitHorizontal属性值的<code>Stack</code>对象
     * @see Stack
     */
    private static Stack splitOrientationStack(PageContext context)
    {
        Stack result = (Stack) context.getAttribute(SPLIT_ORIENTATION_KEY);
        if (result == null)
        {
            result = new Stack();
            context.setAttribute(SPLIT_ORIENTATION_KEY, result);
        }
        return result;
    }

    /**
     * @功能: 在页面中引入splitPanel JS文件<br>
     * @param context jsp上下文
     * @exception JspException
     */
    static void importJs(PageContext context)
        throws JspException
    {
        //已经产生JS文件的不再重复产生
        if (jsImport(context))
        {
            return;
        }
        JspWriter out = context.getOut();
        try
        {
            HttpServletRequest req = (HttpServletRequest) context.getRequest();
            String contextPath = req.getContextPath();

            StringBuffer newHtml = new StringBuffer();
            //生成JS源引用代码
            newHtml.append("<script src='");
            newHtml.append(contextPath).append("/js/splitPanel.js"); //$NON-NLS-1$
            newHtml.append("'  type='text/javascript'/></script>"); //$NON-NLS-1$
            // The marker is set only after the include is written, so an IOException leaves it
            // unset.
            out.println(newHtml.toString());

            //设置JS源已产生标识属性
            context.setAttribute(GENERATOR_SCRIPT_KEY, "true"); //$NON-NLS-1$
        }
        catch (IOException e)
        {
            throw new JspException(e);
        }

    }

    /**
     * @功能: 判断JS文件是否入页面中<br>
     * @param context jsp上下文
     * @return 写入页面中返回true，未写入返回false
     */
    static boolean jsImport(PageContext context)
    {
        // The marker is stored as the string "true"; any other value counts as not yet included.
        if ("true".equals(context.getAttribute(GENERATOR_SCRIPT_KEY))) //$NON-NLS-1$
        {
            return true;
        }
        return false;
    }

    /**
     * @功能: 获取保存在栈顶的第二面板尺寸<br>
     * @param context jsp上下文
     * @return 保存在栈顶的第二面板尺寸
     */
    static String peekSecondPanelSize(PageContext context)
    {
        // Throws EmptyStackException when no SplitPanelTag is open on this page.
        return (String) secondPanelSizeStack(context).peek();
    }

    /**
     * @功能: 获取保存在栈顶的splitHorizontal属性值
     * @param context jsp上下文
     * @return 保存在栈顶的splitHorizontal属性值
     */
    static boolean peekSplitHorizontal(PageContext context)
    {
        // Orientation is stored as the strings "true" and "false", as written by
        // pushSplitHorizontal.
        if ("true".equals(splitOrientationStack(context).peek())) //$NON-NLS-1$
        {
            return true;
        }
        return false;
    }

    /**
     * @功能: 移除并返回保存在栈顶的第二面板尺寸<br>
     * @param context jsp上下文
     * @return 保存在栈顶的第二面板尺寸
     */
    static String popSecondPanelSize(PageContext context)
    {
        return (String) secondPanelSizeStack(context).pop();
    }

    /**
     * @功能: 移除并返回保存在栈顶的splitHorizontal属性值
     * @param context jsp上下文
     * @return 保存在栈顶的splitHorizontal属性值
     */
    static boolean popSplitHorizontal(PageContext context)
    {
        if ("true".equals(splitOrientationStack(context).pop())) //$NON-NLS-1$
        {
            return true;
        }
        return false;
    }

    /**
     * @功能: 将第二面板尺寸保存到栈顶
     * @param context jsp上下文
     * @param secondPanelSize 第二面板尺寸
     */
    static void pushSecondPanelSize(PageContext context, String secondPanelSize)
    {
        secondPanelSizeStack(context).push(secondPanelSize);
    }

    /**
     * @功能: 将splitHorizontal属性值保存到栈顶
     * @param context jsp上下文
     * @param value splitHorizontal属性值
     */
    static void pushSplitHorizontal(PageContext context, boolean value)
    {
        splitOrientationStack(context).push(value ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private SplitPanelUtil()
    {
        //do nothing
    }

    /**
     * These keys differ from the supertable key, so both script includes can appear on one page.
     */
    private static final String GENERATOR_SCRIPT_KEY = "com.pelletia.tag.splitpanel.GeneratorScript"; //$NON-NLS-1$

    private static final String SPLIT_ORIENTATION_KEY = "com.pelletia.tag.splitpanel.splitOrientation"; //$NON-NLS-1$

    private static final String SECOND_PANEL_SIZE_KEY = "com.pelletia.tag.splitpanel.secondPanelSize"; //$NON-NLS-1$
}
