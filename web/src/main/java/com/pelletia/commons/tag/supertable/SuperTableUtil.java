/*
 * Writes the script tag that loads supertable.js into a JSP page at most once per page context. A
 * flag attribute is stored in the context after the first successful write, so later SuperTableTag
 * instances on the same page skip the include.
 */
package com.pelletia.commons.tag.supertable;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * 表格扩展工具类<br>
 */
public class SuperTableUtil
{
    /**
     * @功能: 在页面中引入supertable JS文件<br>
     *          supertable JS作用于超级表格标签库<br>
     * @param context jsp上下文
     * @exception JspException
     */
    static void importJs(PageContext context)
        throws JspException
    {
        //已经产生JS文件的不再重复产生
        if (jsImported(context))
        {
            // Returns before any output when the flag is already present.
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
            // The path is relative to the application's context path; for example, under "/app" it
            // becomes "/app/js/supertable.js".
            newHtml.append(contextPath).append("/js/supertable.js"); //$NON-NLS-1$
            newHtml.append("'  type='text/javascript'/></script>"); //$NON-NLS-1$
            // The flag is set only after this write succeeds, so a failed write leaves it unset
            // and the next call tries again.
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
    private static boolean jsImported(PageContext context)
    {
        // Comparing through "true".equals treats a missing attribute (null) as not imported.
        if ("true".equals(context.getAttribute(GENERATOR_SCRIPT_KEY))) //$NON-NLS-1$
        {
            return true;
        }
        return false;
    }

    private SuperTableUtil()
    {
        //do nothing
    }

    /**
     * Kept separate from the split panel flag key so each tag library imports its own script.
     */
    private static final String GENERATOR_SCRIPT_KEY = "com.pelletia.tag.supertable.GeneratorScript"; //$NON-NLS-1$

}
