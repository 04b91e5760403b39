/*
 * Renders a two-panel split layout as a full-size table and attaches a client-side SplitPanel
 * controller to it. doStartTag pushes the orientation and second panel size onto page-context
 * stacks through SplitPanelUtil, resolves the button image paths, and opens the table and the
 * first panel's cell. The body is written straight out, and a nested SplitPanelSplitterTag reads
 * the stack tops to emit the splitter and the second panel. doEndTag closes the markup, imports
 * splitPanel.js once per page, and writes the script that builds the controller. It pops both
 * stacks in a finally block, so an outer split panel sees its own values again after a nested one
 * ends.
 */
package com.pelletia.commons.tag.splitpanel;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 面板拆分标签<br>
 */
public class SplitPanelTag
    extends BodyTagSupport
{

    public SplitPanelTag()
    {
        // These defaults match those restored by release, so a fresh or recycled tag starts the
        // same.
        splitHorizontal = false;
        firstPanelSize = null;
        // Empty string, not null, means "no second panel size"; the splitter tests for "" and then
        // writes no size attribute.
        secondPanelSize = ""; //$NON-NLS-1$
        draggable = true;
        secondSpreadButtonURI = null;
        firstSpreadButtonURI = null;
    }

    /**
     * @功能: 结束面板HTML并输出拆分面板的初始化脚本
     * @return EVAL_PAGE
     * @exception JspException
     */
    public int doEndTag()
        throws JspException
    {
        JspWriter out = pageContext.getOut();
        try
        {
            HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
            String contextPath = req.getContextPath();
            // Resolved paths are prefixed with the context path unless empty. For example, with
            // context "/app" and the vertical default this gives
            // "/app/img/splitpanel/vertical_left.gif"; an attribute explicitly set to "" stays ""
            // and reaches the script as ''.
            String firstSplitButtonURI = resolvedFirstSpreadButtonURI;
            if (!"".equals(firstSplitButtonURI)) //$NON-NLS-1$
            {
                firstSplitButtonURI = contextPath + firstSplitButtonURI;
            }
            String secondSplitButtonURI = resolvedSecondSpreadButtonURI;
            if (!"".equals(secondSplitButtonURI)) //$NON-NLS-1$
            {
                secondSplitButtonURI = contextPath + secondSplitButtonURI;
            }

            StringBuffer newHtml = new StringBuffer();
            // Closes the second panel's DIV and cell, then the row, body and table. This balances
            // the markup in both orientations, since the splitter opens its own row in the
            // horizontal case.
            newHtml.append("</DIV></TD></TR></TBODY></TABLE>"); //$NON-NLS-1$
            out.print(newHtml);

            // Written before the inline script so the SplitPanel constructor is loaded when the
            // script runs; only the first split panel on a page actually emits the include.
            SplitPanelUtil.importJs(pageContext);

            out.println("<script type='text/javascript'>"); //$NON-NLS-1$
            StringBuffer script = new StringBuffer();
            // For styleId "main", vertical and draggable with default images under context "/app",
            // this writes: var mainJS = new
            // SplitPanel('main',split_vertical,true,'/app/img/splitpanel/vertical_left.gif','/app/img/splitpanel/vertical_right.gif');
            // the orientation goes out unquoted, as a JavaScript identifier rather than a string.
            script.append("var ") //$NON-NLS-1$
                  .append(SplitPanelUtil.generatorJSSplitPanelControllerName(getStyleId())) //生成的JS名称
                  .append(" = new SplitPanel('") //$NON-NLS-1$
                  .append(getStyleId()) //参数: styleId, 
                  .append("',") //$NON-NLS-1$
                  .append(isSplitHorizontal() ? "split_horizontal" : "split_vertical") //参数：是否水平方向拆分
                  .append(",") //$NON-NLS-1$
                  .append(isDraggable() ? "true" : "false") //参数: 是否允许拖拽
                  .append(",'") //$NON-NLS-1$
                  .append(firstSplitButtonURI) //参数：首个面板的展开折叠按钮
                  .append("','") //$NON-NLS-1$
                  .append(secondSplitButtonURI) //参数：第二面板的展开折叠按钮
                  .append("');"); //$NON-NLS-1$
            out.println(script.toString());
            out.println("</script>"); //$NON-NLS-1$
        }
        catch (IOException e)
        {
            throw new JspException(e);
        }
        finally
        {
            // Pops in finally so the stacks stay paired with the pushes from doStartTag even when
            // writing fails; nested panels depend on this last-in, first-out pairing.
            SplitPanelUtil.popSplitHorizontal(pageContext);
            SplitPanelUtil.popSecondPanelSize(pageContext);
        }
        return EVAL_PAGE;
    }

    /**
     * @功能: 开始渲染html
     * @return 程序处理是否继续等综合标记
     * @exception JspException
     */
    public int doStartTag()
        throws JspException
    {
        JspWriter out = pageContext.getOut();
        // Pushed before the body is evaluated, because the splitter tag inside the body peeks at
        // these values.
        SplitPanelUtil.pushSplitHorizontal(pageContext, isSplitHorizontal());
        SplitPanelUtil.pushSecondPanelSize(pageContext, getSecondPanelSize());
        // Resolved copies go into separate fields so the attributes themselves stay unchanged. A
        // null attribute falls back to an orientation-specific image: top/bottom for horizontal,
        // left/right for vertical.
        resolvedFirstSpreadButtonURI = getFirstSpreadButtonURI();
        resolvedSecondSpreadButtonURI = getSecondSpreadButtonURI();
        if (resolvedFirstSpreadButtonURI == null)
        {
            if (isSplitHorizontal())
            {
                resolvedFirstSpreadButtonURI = "/img/splitpanel/horizontal_top.gif"; //$NON-NLS-1$
            }
            else
            {
                resolvedFirstSpreadButtonURI = "/img/splitpanel/vertical_left.gif"; //$NON-NLS-1$
            }
        }
        if (resolvedSecondSpreadButtonURI == null)
        {
            if (isSplitHorizontal())
            {
                resolvedSecondSpreadButtonURI = "/img/splitpanel/horizontal_bottom.gif"; //$NON-NLS-1$
            }
            else
            {
                resolvedSecondSpreadButtonURI = "/img/splitpanel/vertical_right.gif"; //$NON-NLS-1$
            }
        }

        try
        {
            StringBuffer newHtml = new StringBuffer();
            // Width and height of 100% with fixed table layout let the panel size attributes, not
            // the content, decide the cell sizes.
            newHtml.append("<TABLE border='0'  cellpadding='0' cellspacing='0'"); //$NON-NLS-1$
            newHtml.append("  style='width:100%;height:100%;table-layout:fixed' ID='"); //$NON-NLS-1$
            newHtml.append(getStyleId()).append("'>"); //$NON-NLS-1$
            out.println(newHtml.toString());

            out.println("<TBODY>"); //$NON-NLS-1$
            newHtml = new StringBuffer();
            // The first panel's DIV is left open for the body and is closed by the splitter tag.
            newHtml.append("<TR><TD ") //$NON-NLS-1$
                   .append(firstPanelSizeAttribute());
            newHtml.append("><DIV style='width:100%;height:100%;overflow:auto'>"); //$NON-NLS-1$
            
            out.println(newHtml.toString());
        }
        catch (IOException e)
        {
            throw new JspException(e);
        }

        // EVAL_BODY_INCLUDE writes the body directly to the same writer, so it lands between the
        // opening markup and the closing markup from doEndTag.
        return EVAL_BODY_INCLUDE;
    }

    /**
     * @功能: firstPanelSize的getter方法
     * @return firstPanelSize属性值
     */
    public String getFirstPanelSize()
    {
        return firstPanelSize;
    }

    /**
     * @功能: 获取第一面板尺寸设定的HTML片断
     * @return 第一面板尺寸设定的HTML片断
     */
    private String firstPanelSizeAttribute()
    {
        // A null size writes no attribute; "30%" in a horizontal split gives height='30%'.
        if (getFirstPanelSize() == null)
        {
            return ""; //$NON-NLS-1$
        }
        else if (isSplitHorizontal())
        {
            return "height='" + getFirstPanelSize() + "'"; //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
        {
            return "width='" + getFirstPanelSize() + "'"; //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * @功能: firstSpreadButtonURI的getter方法
     * @return firstSpreadButtonURI属性值
     */
    public String getFirstSpreadButtonURI()
    {
        return firstSpreadButtonURI;
    }

    /**
     * @功能: secondPanelSize的getter方法
     * @return secondPanelSize属性值
     */
    public String getSecondPanelSize()
    {
        return secondPanelSize;
    }

    /**
     * @功能: secondSpreadButtonURI的getter方法
     * @return secondSpreadButtonURI属性值
     */
    public String getSecondSpreadButtonURI()
    {
        return secondSpreadButtonURI;
    }

    /**
     * @功能: styleId的getter方法
     * @return styleId属性值
     */
    public String getStyleId()
    {
        return styleId;
    }

    /**
     * @功能: draggable的getter方法
     * @return draggable属性值
     */
    public boolean isDraggable()
    {
        return draggable;
    }

    /**
     * @功能: splitHorizontal的getter方法
     * @return splitHorizontal属性值
     */
    public boolean isSplitHorizontal()
    {
        return splitHorizontal;
    }

    /**
     * Restores the constructor defaults. The resolved URIs are not reset here because doStartTag
     * reassigns them on every use.
     */
    public void release()
    {
        styleId = null;
        splitHorizontal = false;
        firstPanelSize = null;
        draggable = true;
        secondPanelSize = ""; //$NON-NLS-1$
        firstSpreadButtonURI = null;
        secondSpreadButtonURI = null;
    }

    /**
     * @功能: draggable的setter方法
     * @param draggable draggable属性的新值
     */
    public void setDraggable(boolean draggable)
    {
        this.draggable = draggable;
    }

    /**
     * @功能: firstPanelSize的setter方法
     * @param firstPanelSize firstPanelSize属性的新值
     */
    public void setFirstPanelSize(String firstPanelSize)
    {
        this.firstPanelSize = firstPanelSize;
    }

    /**
     * @功能: firstSpreadButtonURI的setter方法
     * @param firstSpreadButtonURI firstSpreadButtonURI属性的新值
     */
    public void setFirstSpreadButtonURI(String firstSpreadButtonURI)
    {
        this.firstSpreadButtonURI = firstSpreadButtonURI;
    }

    /**
     * @功能: secondPanelSize的setter方法
     * @param secondPanelSize secondPanelSize属性的新值
     */
    public void setSecondPanelSize(String secondPanelSize)
    {
        this.secondPanelSize = secondPanelSize;
    }

    /**
     * @功能: secondSpreadButtonURI的setter方法
     * @param secondSplitButtonURI secondSpreadButtonURI属性的新值
     */
    public void setSecondSpreadButtonURI(String secondSplitButtonURI)
    {
        this.secondSpreadButtonURI = secondSplitButtonURI;
    }

    /**
     * @功能: splitHorizontal的setter方法
     * @param splitHorizontal splitHorizontal属性的新值
     */
    public void setSplitHorizontal(boolean splitHorizontal)
    {
        this.splitHorizontal = splitHorizontal;
    }

    /**
     * @功能: styleId的setter方法
     * @param styleId styleId属性的新值
     */
    public void setStyleId(String styleId)
    {
        this.styleId = styleId;
    }

    private boolean draggable;

    private String firstPanelSize;

    private String firstSpreadButtonURI;

    private String secondPanelSize;

    private String secondSpreadButtonURI;

    private boolean splitHorizontal;

    /**
     * Used both as the table's ID and as the base of the controller variable name, so two panels
     * with the same styleId would produce the same variable.
     */
    private String styleId = null;

    /**
     * Set in doStartTag and read in doEndTag of the same tag invocation.
     */
    private String resolvedFirstSpreadButtonURI;

    private String resolvedSecondSpreadButtonURI;
}
